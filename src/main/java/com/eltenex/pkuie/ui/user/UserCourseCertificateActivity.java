/*
 * Renders a course certificate, received as a serialized UserCertificateInfo in the launching
 * intent, as one styled paragraph, and lets the user share it. onCreate sets up the title bar and
 * inflates the layout; getExtra then loads certificateInfo, and initView assembles the text from
 * its counts, teacher, course name and rank. The underline and bold spans sit at fixed character
 * offsets counted from the literal Chinese fragments of that text, so the wording and the offsets
 * must be changed together. The share button reads the same certificateInfo field when tapped.
 */
package com.eltenex.pkuie.ui.user;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.eltenex.lib.utils.StringUtils;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseShareActivity;
import com.eltenex.service.bean.UserCertificateInfo;
import com.eltenex.service.request.URL;

/**
 * 证书详情页
 */
public class UserCourseCertificateActivity extends BaseShareActivity {

    /**
     * Set once by getExtra; it stays null when there is no intent, and then initView writes
     * nothing.
     */
    private UserCertificateInfo certificateInfo;
    private TextView contentTextView;

    /**
     * Rank titles indexed directly by certificateInfo.rank: index 0 is an empty string, 1 to 10
     * are the student grades and 11 to 20 the innovator grades, so rank 9 gives 八级创新学员 and rank 10
     * gives 九级创新学员.
     */
    private String[] strRank = new String[]{"",
            "创新预备生",
            "一级创新学员",
            "二级创新学员",
            "三级创新学员",
            "四级创新学员",
            "五级创新学员",
            "六级创新学员",
            "七级创新学员",
            "八级创新学员",
            "九级创新学员",
            "初级创新者",
            "一级创新者",
            "二级创新者",
            "三级创新者",
            "四级创新者",
            "五级创新者",
            "六级创新者",
            "七级创新者",
            "八级创新者",
            "九级创新者"};


    /**
     * The order matters: the content layout must be added before initView looks up certificate_tv,
     * and getExtra must run before initView so the text is built from the loaded certificate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title bar gets a back listener, a null listener for the middle icon and a share
        // listener.
        addImageButtonTitleViewWithBack(R.string.course_certificate_title, R.drawable.topbar_collect_icon_selector, R.drawable.topbar_share_icon_selector,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finishWithAnimation();
                    }
                }, null, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {//证书转发
                        // Shares with the fixed type code 103, the certificate id and name, an
                        // image URL built from the NEW_IMAGE_URL base plus imgUrl plus the "@200w"
                        // suffix, the user name and soldMoney.
                        showShareWindow(103, certificateInfo.id, certificateInfo.name, new StringBuilder(String.valueOf(URL.NEW_IMAGE_URL.getUrl())).append(certificateInfo.imgUrl).append("@200w").toString(), certificateInfo.userName, certificateInfo.soldMoney);
                    }
                });

        addContentView(R.layout.activity_course_certificate);
        getExtra();
        initView();
    }

    /**
     * Reads the certificate from the "extra.user.certificate" extra; a missing extra leaves
     * certificateInfo null.
     */
    private void getExtra() {
        Intent intent = getIntent();
        if (intent != null) {
            certificateInfo = (UserCertificateInfo) intent.getSerializableExtra("extra.user.certificate");
        }
    }

    private void initView() {
        contentTextView = (TextView) findViewById(R.id.certificate_tv);
        String mName;
        // With no certificate, the text view keeps whatever the layout gives it.
        if (certificateInfo != null) {
            // An empty or missing teacher name becomes "", so the name span at offset 16 has zero
            // length and every later offset moves by 0.
            if (!StringUtils.isEmpty(certificateInfo.teacherName)) {
                mName = certificateInfo.teacherName;
            } else {
                mName = "";
            }
            String mCourseName;
            // A name already starting with 《 and ending with 》 is used as is, and any other name
            // is wrapped in 《》. The wrapped length feeds the span offsets below.
            if (certificateInfo.name.startsWith("《") && certificateInfo.name.endsWith("》")) {
                mCourseName = certificateInfo.name;
            } else {
                mCourseName = "《" + certificateInfo.name + "》";
            }
            // Each count is turned into text here because its character length, not its value,
            // decides where the next span starts.
            String mCourseTime = String.valueOf(certificateInfo.interactionCourseCount);
            String mCourseTime1 = String.valueOf(certificateInfo.onlineCourseCount);
            String mServiceCount = String.valueOf(certificateInfo.serviceCount);
            String mRequirementCount = String.valueOf(certificateInfo.wantCount);
            String mQuestionCount = String.valueOf(certificateInfo.questionCount);
            String mAnswerCount = String.valueOf(certificateInfo.answerCount);
            String mOrderCount = String.valueOf(certificateInfo.orderCount);
            String mMoneyTotal = String.valueOf(certificateInfo.soldMoney);
            String mResult;
            // There are three verdicts by rank: 9 and above, 6 to 8, and everything below 6, where
            // 0 prints an empty title. Example: rank 7 selects the middle verdict with the title
            // 六级创新学员.
            if (certificateInfo.rank >= 9) {
                mResult = "你的评级达到" + strRank[certificateInfo.rank] + "，具备一定创业潜力，希望继续学习实践！";
            } else if (certificateInfo.rank >= 6 && certificateInfo.rank <= 8) {
                mResult = "你的评级达到" + strRank[certificateInfo.rank] + "，具备一定创业思维，但仍需继续学习实践，谨慎创业！";
            } else {
                mResult = "你的评级达到" + strRank[certificateInfo.rank] + "，不宜立刻创业，希望继续学习实践！";
            }

            // Eight leading spaces indent each paragraph. Together with 恭喜你在创新教练 they make the 16
            // characters before the teacher name, which is where the first span starts.
            String str = new StringBuilder("        恭喜你在创新教练")
                    .append(mName)
                    .append("的指引下进行了").append(mCourseName).append(mCourseTime)
                    .append("学时互动实践，").append(mCourseTime1).append("学时网络学习的全部课程。此间，你共发布服务").append(mServiceCount)
                    .append("次，发布需求").append(mRequirementCount)
                    .append("次；提出问题").append(mQuestionCount)
                    .append("次，回答问题").append(mAnswerCount)
                    .append("次；完成订单").append(mOrderCount)
                    .append("次，赚取人民币").append(mMoneyTotal).append("元。\n")
                    .append("        经分析").append(mResult)
                    .toString();

            // ToDBC maps characters one for one, so the string keeps its length and the offsets
            // computed from the unconverted pieces still line up. It does turn the full-width ，
            // and ； in the text into ASCII , and ;.
            String ss = ToDBC(str);
            SpannableString spStrName = new SpannableString(ss);
            // The teacher name starts after the 16-character opening and is underlined and set in
            // bold italic.
            spStrName.setSpan(new UnderlineSpan(), 16, mName.length() + 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spStrName.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 16, mName.length() + 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 23 is 16 plus the 7 characters of 的指引下进行了. For a 3-character teacher name, the
            // course name runs from 26 to 26 plus its wrapped length.
            spStrName.setSpan(new UnderlineSpan(), mName.length() + 23, mName.length() + 23 + mCourseName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spStrName.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), mName.length() + 23, mName.length() + 23 + mCourseName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The counts are bolded and underlined but the two course-hour numbers are not. 51 is
            // 23, plus 7 for 学时互动实践，, plus the 21 characters up to 你共发布服务, and the length of
            // mCourseTime is added as well. Example: with a name of length 3, mCourseTime "12",
            // course name 《AB》 (4) and mCourseTime1 "12", the service count starts at
            // 3 + 2 + 51 + 4 + 2 = 62.
            spStrName.setSpan(new UnderlineSpan(), mName.length() + mCourseTime.length() + 51 + mCourseName.length() + mCourseTime1.length(), mName.length() + mCourseTime.length() + 51 + mCourseName.length() + mCourseTime1.length() + mServiceCount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spStrName.setSpan(new StyleSpan(Typeface.BOLD), mName.length() + mCourseTime.length() + 51 + mCourseName.length() + mCourseTime1.length(), mName.length() + mCourseTime.length() + 51 + mCourseName.length() + mCourseTime1.length() + mServiceCount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Each following count starts 6 characters past the end of the previous one, the width
            // of 次，发布需求, 次；提出问题, 次，回答问题 and 次；完成订单. That gives 57, 63, 69 and 75.
            spStrName.setSpan(new UnderlineSpan(), mName.length() + mCourseTime.length() + 57 + mCourseName.length() + mCourseTime1.length() + mServiceCount.length(), mName.length() + mCourseTime.length() + 57 + mCourseName.length() + mCourseTime1.length() + mServiceCount.length() + mRequirementCount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spStrName.setSpan(new StyleSpan(Typeface.BOLD), mName.length() + mCourseTime.length() + 57 + mCourseName.length() + mCourseTime1.length() + mServiceCount.length(), mName.length() + mCourseTime.length() + 57 + mCourseName.length() + mCourseTime1.length() + mServiceCount.length() + mRequirementCount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spStrName.setSpan(new UnderlineSpan(), mName.length() + mCourseTime.length() + 63 + mCourseName.length() + mCourseTime1.length() + mServiceCount.length() + mRequirementCount.length(), mName.length() + mCourseTime.length() + 63 + mCourseName.length() + mCourseTime1.length() + mServiceCount.length() + mRequirementCount.length() + mQuestionCount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spStrName.setSpan(new StyleSpan(Typeface.BOLD), mName.length() + mCourseTime.length() + 63 + mCourseName.length() + mCourseTime1.length() + mServiceCount.length() + mRequirementCount.length(), mName.length() + mCourseTime.length() + 63 + mCourseName.length() + mCourseTime1.length() + mServiceCount.length() + mRequirementCount.length() + mQuestionCount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spStrName.setSpan(new UnderlineSpan(), mName.length() + mCourseTime.length() + 69 + mCourseName.length() + mCourseTime1.length() + mServiceCount.length() + mRequirementCount.length() + mQuestionCount.length(), mName.length() + mCourseTime.length() + 69 + mCourseName.length() + mCourseTime1.length() + mServiceCount.length() + mRequirementCount.length() + mQuestionCount.length() + mAnswerCount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spStrName.setSpan(new StyleSpan(Typeface.BOLD), mName.length() + mCourseTime.length() + 69 + mCourseName.length() + mCourseTime1.length() + mServiceCount.length() + mRequirementCount.length() + mQuestionCount.length(), mName.length() + mCourseTime.length() + 69 + mCourseName.length() + mCourseTime1.length() + mServiceCount.length() + mRequirementCount.length() + mQuestionCount.length() + mAnswerCount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spStrName.setSpan(new UnderlineSpan(), mName.length() + mCourseTime.length() + 75 + mCourseName.length() + mCourseTime1.length() + mServiceCount.length() + mRequirementCount.length() + mQuestionCount.length() + mAnswerCount.length(), mName.length() + mCourseTime.length() + 75 + mCourseName.length() + mCourseTime1.length() + mServiceCount.length() + mRequirementCount.length() + mQuestionCount.length() + mAnswerCount.length() + mOrderCount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spStrName.setSpan(new StyleSpan(Typeface.BOLD), mName.length() + mCourseTime.length() + 75 + mCourseName.length() + mCourseTime1.length() + mServiceCount.length() + mRequirementCount.length() + mQuestionCount.length() + mAnswerCount.length(), mName.length() + mCourseTime.length() + 75 + mCourseName.length() + mCourseTime1.length() + mServiceCount.length() + mRequirementCount.length() + mQuestionCount.length() + mAnswerCount.length() + mOrderCount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The money amount follows the 7-character 次，赚取人民币, hence 75 + 7 = 82. The whole
            // String.valueOf text of soldMoney is styled.
            spStrName.setSpan(new UnderlineSpan(), mName.length() + mCourseTime.length() + 82 + mCourseName.length() + mCourseTime1.length() + mServiceCount.length() + mRequirementCount.length() + mQuestionCount.length() + mAnswerCount.length() + mOrderCount.length(), mName.length() + mCourseTime.length() + 82 + mCourseName.length() + mCourseTime1.length() + mServiceCount.length() + mRequirementCount.length() + mQuestionCount.length() + mAnswerCount.length() + mOrderCount.length() + mMoneyTotal.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spStrName.setSpan(new StyleSpan(Typeface.BOLD), mName.length() + mCourseTime.length() + 82 + mCourseName.length() + mCourseTime1.length() + mServiceCount.length() + mRequirementCount.length() + mQuestionCount.length() + mAnswerCount.length() + mOrderCount.length(), mName.length() + mCourseTime.length() + 82 + mCourseName.length() + mCourseTime1.length() + mServiceCount.length() + mRequirementCount.length() + mQuestionCount.length() + mAnswerCount.length() + mOrderCount.length() + mMoneyTotal.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The styled paragraph replaces the layout's text.
            contentTextView.setText(spStrName);
        }
    }

    /**
     * Converts full-width characters to half-width. The ideographic space U+3000 (12288) becomes
     * an ASCII space, and U+FF01 to U+FF5E (65281 to 65374) move down by 65248 to ASCII 33 to 126;
     * for example, full-width ， (65292) becomes , (44). CJK ideographs, 《》 and all other
     * characters are left alone.
     */
    public String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }
}
