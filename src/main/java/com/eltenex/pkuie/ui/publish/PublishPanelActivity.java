/*
 * Shows a panel of publish buttons and routes a tap to the matching publish screen after login,
 * mobile binding and identity checks. onClick records the publish type on the shared Session and
 * fills the intent extra fields. startAnim then stores the target class, plays the tap animation
 * and goes on through startPublishActivityWithLogin. Users who are not logged in return through
 * onLoginSuccess, and students and teachers return through onBindMobileSuccess after binding. Both
 * paths end in startPublishActivity, which picks by role and verification between a direct launch,
 * a verification notice and the financing agreement dialog. onResume clears the one-publish guard
 * and the extras, so each visit to the panel starts fresh.
 */
package com.eltenex.pkuie.ui.publish;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltenex.lib.utils.DeviceUtils;
import com.eltenex.lib.utils.StringUtils;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseLoginActivity;
import com.eltenex.pkuie.ui.user.VerifyTeacherCompanyActivity;
import com.eltenex.pkuie.ui.user.VerifyUserActivity;
import com.eltenex.service.Session;
import com.eltenex.service.utils.DialogUtils;
import com.eltenex.service.utils.PreferenceUtils;
import com.eltenex.service.utils.TxtReader;

import java.io.InputStream;

/**
 * 发布面板Activity
 */
public class PublishPanelActivity extends BaseLoginActivity implements
        View.OnClickListener, Animation.AnimationListener {
    /**
     * Request code passed to startActivityWithLogin when a publish needs login. onLoginSuccess
     * resumes the publish only when it gets this same value back, so other login results are
     * ignored here.
     */
    private static final int REQUESTCODE_PUBLISH = 0x0100;

    public static PublishPanelActivity instance = null;

    /**
     * Holds the first-publish-service flag, which both service click handlers read and
     * clickPublishServiceOnService writes.
     */
    private PreferenceUtils mPreference;

    // 发布服务
    private LinearLayout mPublishServiceButton;
    // 发布需求
    private LinearLayout mPublishRequirementButton;
    // 发布课程
    private LinearLayout mPublishCourseButton;
    // 发布活动
    private LinearLayout mPublishActivityButton;
    // 发布问吧
    private LinearLayout mPublishQuestionButton;
    // 发布寻源找货
    private LinearLayout mPublishSouringButton;
    // 发布融资
    private LinearLayout mPublishFuningButton;
    // 融资布局
    private LinearLayout mFuningLayout;

    // 按钮点击的动画
    private Animation mAnimation = null;

    // 当前发布界面
    private Class<?> mCurrentPublishClass = null;

    // 当前activity需要带的参数 extra name
    private String mExtraName = null;
    // extra value
    private String mExtraValue = null;
    // extra Category name
    private String mExtraCategoryName = null;
    // extra Category value
    private int mExtraCategoryValue = 0;

    // 是否已经开始了发布
    private boolean mIsAlreadyStartOnePublish = false;

    /**
     * Cached from getSession() in onCreate. onClick writes getPublishType and getType on it, and
     * startPublishActivity reads getPublishType back, so a value of 8 there means the financing
     * button was the one tapped.
     */
    private Session session = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned on every create and cleared in onDestroy.
        instance = this;
        mPreference = new PreferenceUtils(this);
        session = getSession();
        NewPublishAddTitleViewWithBack("选择发布类型", null, null, null);
        // The content must be added before initView, because initView looks up the buttons in this
        // layout and findViewById would return null without it.
        addContentView(R.layout.activity_publish_panel);
        initView();

    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only while it still points to this activity, so destroying
        // an older panel cannot null out a newer one created in the meantime.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    protected boolean isShowPageSwitchAnimation() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Buttons are restored every time the panel comes to the front. Only company accounts see
        // the financing row; for other roles the whole row is set to GONE so it takes no space.
        mPublishServiceButton.setVisibility(View.VISIBLE);
        mPublishRequirementButton.setVisibility(View.VISIBLE);
        mPublishActivityButton.setVisibility(View.VISIBLE);
        mPublishActivityButton.setVisibility(View.VISIBLE);
        mPublishSouringButton.setVisibility(View.VISIBLE);
        if (getSession().mUser.isCompany()) {
            mFuningLayout.setVisibility(View.VISIBLE);
            mPublishFuningButton.setVisibility(View.VISIBLE);
        } else {
            mFuningLayout.setVisibility(View.GONE);
        }

        // Clearing the guard lets a returning user start a new publish. Clearing the extras
        // matters because service and requirement set only the category pair, so without this a
        // course string from an earlier tap would still be attached to their intents.
        mIsAlreadyStartOnePublish = false;
        mExtraName = null;
        mExtraValue = null;
        mExtraCategoryName = null;
        mExtraCategoryValue = 0;
    }

    @Override
    protected void onLoginSuccess(int requestCode) {
        // Only logins started from this panel's publish flow resume here, with the same split as
        // startPublishActivityWithLogin: students and teachers must first have a bound mobile
        // number, and other roles go straight to the role checks.
        if (requestCode == REQUESTCODE_PUBLISH) {
            if (getSession().mUser.isUser() || getSession().mUser.isTeacher()) {
                // 如果是学生或导师 需要判断是否绑定手机号
                startPublishActivityWithBindMobile();
            } else {
                startPublishActivity();
            }
        }
    }

    @Override
    protected void onBindMobileSuccess() {
        // Follows a binding started from startPublishActivityWithBindMobile and continues with the
        // target class and extras that were set before binding began.
        startPublishActivity();
    }

    /**
     * The animation callbacks are empty. startAnim moves on to login and launch right after
     * starting the animation and does not wait for it to finish.
     */
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onClick(View v) {
        // Both session fields start each tap at 0; the matching case below then sets the publish
        // type for the button that was tapped.
        session.getPublishType = 0;
        session.getType = 0;
        switch (v.getId()) {
            case R.id.publish_service:

                // Service sends only the category pair with type 1. Which handler runs depends on
                // the session's mIsPKU flag.
                session.getPublishType = 1;
                mExtraCategoryName = "extra.publish_special_category_type";
                mExtraCategoryValue = 1;
                if (getSession().mIsPKU) { // 个性化版
                    clickPublishServiceOnPKUIE();
                } else { // 服务版
                    clickPublishServiceOnService();
                }
                break;
            case R.id.publish_requirement:
                // Requirement also sends only category type 2, and opens
                // PublishRequirementActivity.
                session.getPublishType = 2;
                mExtraCategoryName = "extra.publish_special_category_type";
                mExtraCategoryValue = 2;

                startAnim(mPublishRequirementButton,
                        PublishRequirementActivity.class);
                break;
            case R.id.publish_course:
                // Course and activity both open PublishServiceActivity and are told apart by the
                // special category string and the category type, 3 for course and 4 for activity.
                session.getPublishType = 3;
                mExtraName = "extra.publish_special_category";
                mExtraValue = getString(R.string.pkuie_special_category_course);
                mExtraCategoryName = "extra.publish_special_category_type";
                mExtraCategoryValue = 3;

                startAnim(mPublishCourseButton,
                        PublishServiceActivity.class);
                break;
            case R.id.publish_activity:
                session.getPublishType = 4;
                mExtraName = "extra.publish_special_category";
                mExtraValue = getString(R.string.pkuie_special_category_activity);
                mExtraCategoryName = "extra.publish_special_category_type";
                mExtraCategoryValue = 4;

                startAnim(mPublishActivityButton,
                        PublishServiceActivity.class);
                break;
            case R.id.publish_question:
                // Question opens PublishRequirementActivity with its own category string and
                // category type 5.
                session.getPublishType = 5;
                mExtraName = "extra.publish_special_category";
                mExtraValue = getString(R.string.pkuie_special_category_question);
                mExtraCategoryName = "extra.publish_special_category_type";
                mExtraCategoryValue = 5;

                startAnim(mPublishQuestionButton,
                        PublishRequirementActivity.class);
                break;
            case R.id.publish_souring:
                // Sourcing records publish type 9 on the session but sends category type 2, the
                // same value the requirement button sends. Its special category string is what
                // sets it apart.
                session.getPublishType = 9;
                mExtraName = "extra.publish_special_category";
                mExtraValue = getString(R.string.pkuie_special_category_souring);
                mExtraCategoryName = "extra.publish_special_category_type";
                mExtraCategoryValue = 2;
                startAnim(mPublishSouringButton, PublishRequirementActivity.class);
                break;
            case R.id.publish_funing:
                // Financing uses 8 for both values. The 8 on the session is what
                // startPublishActivity checks to show the agreement or verification dialog instead
                // of launching directly.
                session.getPublishType = 8;
                mExtraName = "extra.publish_special_category";
                mExtraValue = getString(R.string.pkuie_special_category_funing);
                mExtraCategoryName = "extra.publish_special_category_type";
                mExtraCategoryValue = 8;

                startAnim(mPublishFuningButton, PublishServiceActivity.class);
                break;
        }
    }

    /**
     * 个性化版 点击发布服务
     */
    private void clickPublishServiceOnPKUIE() {
        // Every branch ends in the same startAnim call on PublishServiceActivity. The only
        // difference is that logged-in accounts which are not students use up the
        // first-publish-service flag on their first tap.
        if (getSession().isLogin()) {
            if (getSession().mUser.isUser()) { // 学生用户
                startAnim(mPublishServiceButton, PublishServiceActivity.class);
            } else { // 公司和导师
                // 第一次进入发布界面 记录标记
                if (mPreference.getFirstPublishService()) {
                    mPreference.saveFirstPublishService();

                    startAnim(mPublishServiceButton,
                            PublishServiceActivity.class);
                } else {
                    startAnim(mPublishServiceButton,
                            PublishServiceActivity.class);
                }

            }
        } else {
            // 未登陆
            startAnim(mPublishServiceButton, PublishServiceActivity.class);
        }
    }

    /**
     * 服务版 点击发布服务
     */
    private void clickPublishServiceOnService() {
        // On the first tap a notice must be confirmed. The flag is saved and startAnim runs only
        // from the confirm button, so closing the notice any other way leaves the flag unset and
        // the notice shows again on the next tap. The guard is also not set while the notice is
        // open.
        if (mPreference.getFirstPublishService()) { // 第一次点击发布服务
            DialogUtils.showNoticeDialogNew(this, R.string.service_operate_use_title,
                    getString(R.string.publish_panel_dialog_content), 0, 0, R.string.ok,
                    new DialogUtils.OnDialogButtonClickListener() {

                        @Override
                        public void onSubmitClick() {
                            mPreference.saveFirstPublishService();
                            startAnim(mPublishServiceButton,
                                    PublishServiceActivity.class);
                        }

                        @Override
                        public void onCancelClick() {

                        }
                    });
        } else {
            startAnim(mPublishServiceButton, PublishServiceActivity.class);

        }
    }

    /**
     * 发布导页面
     */
    private void startPublishActivity() {
        // Chooses by role: student, then company, then teacher. If the user is none of these,
        // nothing is launched. Every launch builds an intent for mCurrentPublishClass and adds the
        // string extra only when both name and value are non-empty, and the int extra only when
        // the category name is non-empty and the value is above 0.
        if (getSession().mUser.isUser()) {
            // 新用户认证流程
            if (getSession().mUser.isIdentityVerifyFailed() || getSession().mUser.isIdentityVerifyNot()) {
                // 认证失败或未认证 弹窗提示
                DialogUtils.showNoticeDialogNew(PublishPanelActivity.this,
                        R.string.service_operate_use_title,
                        getString(R.string.new_publish_verify_tip),
                        R.string.with_draw_result_know, R.string.goto_bankcard_verify_user,
                        0,
                        new DialogUtils.OnDialogButtonClickListener() {

                            @Override
                            public void onSubmitClick() {
                                // 跳转至认证学生界面
                                Intent intent = null;
                                intent = new Intent(PublishPanelActivity.this,
                                        VerifyUserActivity.class);
                                PublishPanelActivity.this.startActivity(intent);
                            }

                            @Override
                            public void onCancelClick() {

                                // 跳转到相应的页面
                                Intent intent = new Intent(
                                        PublishPanelActivity.this,
                                        mCurrentPublishClass);

                                // Example: after a service tap, mExtraName is still null from
                                // onResume, so only extra.publish_special_category_type = 1 is put
                                // on the intent.
                                if (!StringUtils.isEmpty(mExtraName)
                                        && !StringUtils.isEmpty(mExtraValue)) {
                                    intent.putExtra(mExtraName, mExtraValue);
                                }
                                if (!StringUtils
                                        .isEmpty(mExtraCategoryName)
                                        && mExtraCategoryValue > 0) {
                                    intent.putExtra(mExtraCategoryName,
                                            mExtraCategoryValue);
                                }
                                PublishPanelActivity.this
                                        .startActivity(intent);
                            }
                        });
            } else {
                // A verified student goes straight to the publish page.
                Intent intent = new Intent(this, mCurrentPublishClass);
                if (!StringUtils.isEmpty(mExtraName)
                        && !StringUtils.isEmpty(mExtraValue)) {
                    intent.putExtra(mExtraName, mExtraValue);
                }
                if (!StringUtils.isEmpty(mExtraCategoryName)
                        && mExtraCategoryValue > 0) {
                    intent.putExtra(mExtraCategoryName, mExtraCategoryValue);
                }
                this.startActivity(intent);
            }

        } else if (getSession().mUser.isCompany()) {
            // Group company accounts skip the verification checks. Only financing, type 8, must
            // pass the agreement dialog first.
            if (getSession().mUser.isGroup()) {// 联合账号
                if (session.getPublishType == 8) {
                    setDialog();
                } else {
                    Intent intent = new Intent(this, mCurrentPublishClass);
                    if (!StringUtils.isEmpty(mExtraName)
                            && !StringUtils.isEmpty(mExtraValue)) {
                        intent.putExtra(mExtraName, mExtraValue);
                    }
                    if (!StringUtils.isEmpty(mExtraCategoryName)
                            && mExtraCategoryValue > 0) {
                        intent.putExtra(mExtraCategoryName, mExtraCategoryValue);
                    }
                    this.startActivity(intent);
                }
            } else {
                //新用户认证流程
                if (getSession().mUser.isIdentityVerifyFailed() || getSession().mUser.isIdentityVerifyNot()) {
                    // 认证失败或未认证 融资发布
                    if (session.getPublishType == 8) {
                        // For an unverified company, the financing notice has an empty cancel, so
                        // financing can only go on through verification. The non-financing notice
                        // below still launches the page from its cancel button.
                        DialogUtils.showNoticeDialogNew(
                                PublishPanelActivity.this,
                                R.string.service_operate_use_title,
                                getString(R.string.new_publish_verify_funing_tip),
                                R.string.new_no_verify_tip, R.string.goto_bankcard_verify_user,
                                0, new DialogUtils.OnDialogButtonClickListener() {

                                    @Override
                                    public void onSubmitClick() {
                                        // 跳转至认证学生或公司界面
                                        Intent intent = null;
                                        // Student accounts are sent to VerifyUserActivity; company
                                        // and any other role go to VerifyTeacherCompanyActivity.
                                        if (getSession().mUser.isUser()) {
                                            intent = new Intent(
                                                    PublishPanelActivity.this,
                                                    VerifyUserActivity.class);

                                        } else if (getSession().mUser.isCompany()) {
                                            intent = new Intent(
                                                    PublishPanelActivity.this,
                                                    VerifyTeacherCompanyActivity.class);

                                        } else {
                                            intent = new Intent(
                                                    PublishPanelActivity.this,
                                                    VerifyTeacherCompanyActivity.class);
                                        }

                                        PublishPanelActivity.this
                                                .startActivity(intent);
                                    }

                                    @Override
                                    public void onCancelClick() {

                                    }
                                });
                    } else {
                        // 认证失败或未认证 非融资发布
                        DialogUtils.showNoticeDialogNew(
                                PublishPanelActivity.this,
                                R.string.service_operate_use_title,
                                getString(R.string.new_publish_verify_tip),
                                R.string.with_draw_result_know, R.string.goto_bankcard_verify_user,
                                0, new DialogUtils.OnDialogButtonClickListener() {

                                    @Override
                                    public void onSubmitClick() {
                                        // 跳转至认证学生或公司界面
                                        Intent intent = null;
                                        if (getSession().mUser.isUser()) {
                                            intent = new Intent(
                                                    PublishPanelActivity.this,
                                                    VerifyUserActivity.class);

                                        } else if (getSession().mUser.isCompany()) {
                                            intent = new Intent(
                                                    PublishPanelActivity.this,
                                                    VerifyTeacherCompanyActivity.class);

                                        } else {
                                            intent = new Intent(
                                                    PublishPanelActivity.this,
                                                    VerifyTeacherCompanyActivity.class);
                                        }

                                        PublishPanelActivity.this
                                                .startActivity(intent);
                                    }

                                    @Override
                                    public void onCancelClick() {
                                        Intent intent = new Intent(
                                                PublishPanelActivity.this,
                                                mCurrentPublishClass);

                                        if (!StringUtils.isEmpty(mExtraName)
                                                && !StringUtils.isEmpty(mExtraValue)) {
                                            intent.putExtra(mExtraName, mExtraValue);
                                        }
                                        if (!StringUtils
                                                .isEmpty(mExtraCategoryName)
                                                && mExtraCategoryValue > 0) {
                                            intent.putExtra(mExtraCategoryName,
                                                    mExtraCategoryValue);
                                        }
                                        PublishPanelActivity.this
                                                .startActivity(intent);
                                    }
                                });
                    }

                } else {
                    // A verified company gets the agreement dialog for financing; any other type
                    // launches at once.
                    if (session.getPublishType == 8) {
                        setDialog();
                    } else {
                        Intent intent = new Intent(this, mCurrentPublishClass);
                        if (!StringUtils.isEmpty(mExtraName)
                                && !StringUtils.isEmpty(mExtraValue)) {
                            intent.putExtra(mExtraName, mExtraValue);
                        }
                        if (!StringUtils.isEmpty(mExtraCategoryName)
                                && mExtraCategoryValue > 0) {
                            intent.putExtra(mExtraCategoryName,
                                    mExtraCategoryValue);
                        }
                        this.startActivity(intent);
                    }
                }
            }

        } else if (getSession().mUser.isTeacher()) {

            //新用户认证流程
            if (getSession().mUser.isTeacherValidatedFailed() || getSession().mUser.isTeacherValidatedNot()) {
                // 认证失败或未认证 弹窗提示
                DialogUtils.showNoticeDialogNew(PublishPanelActivity.this,
                        R.string.service_operate_use_title,
                        getString(R.string.new_publish_verify_tip),
                        R.string.with_draw_result_know, R.string.goto_bankcard_verify_user,
                        0, new DialogUtils.OnDialogButtonClickListener() {

                            @Override
                            public void onSubmitClick() {
                                // 跳转至认证导师界面
                                Intent intent = new Intent(
                                        PublishPanelActivity.this,
                                        VerifyTeacherCompanyActivity.class);
                                PublishPanelActivity.this
                                        .startActivity(intent);
                            }

                            @Override
                            public void onCancelClick() {
                                // 跳转到相应的页面
                                Intent intent = new Intent(
                                        PublishPanelActivity.this,
                                        mCurrentPublishClass);

                                if (!StringUtils.isEmpty(mExtraName)
                                        && !StringUtils.isEmpty(mExtraValue)) {
                                    intent.putExtra(mExtraName, mExtraValue);
                                }
                                if (!StringUtils
                                        .isEmpty(mExtraCategoryName)
                                        && mExtraCategoryValue > 0) {
                                    intent.putExtra(mExtraCategoryName,
                                            mExtraCategoryValue);
                                }
                                PublishPanelActivity.this
                                        .startActivity(intent);
                            }
                        });
            } else {
                // A validated teacher goes straight to the publish page.
                Intent intent = new Intent(this, mCurrentPublishClass);
                if (!StringUtils.isEmpty(mExtraName)
                        && !StringUtils.isEmpty(mExtraValue)) {
                    intent.putExtra(mExtraName, mExtraValue);
                }
                if (!StringUtils.isEmpty(mExtraCategoryName)
                        && mExtraCategoryValue > 0) {
                    intent.putExtra(mExtraCategoryName, mExtraCategoryValue);
                }
                this.startActivity(intent);
            }
        }

    }

    /**
     * 获取进入带手机号码的发布页面
     */
    private void startPublishActivityWithBindMobile() {
        // 确定跳转类型
        startActivityWithRequestIsBindMobile(mCurrentPublishClass == PublishServiceActivity.class ? 1
                : 2);
    }

    /**
     * 判断登录
     */
    private void startPublishActivityWithLogin() {
        // A user who is not logged in goes to login with REQUESTCODE_PUBLISH, and onLoginSuccess
        // applies this same split afterwards. Logged-in students and teachers go through mobile
        // binding, which passes 1 for a PublishServiceActivity target and 2 for any other to
        // startActivityWithRequestIsBindMobile.
        if (isLogin()) {
            if (getSession().mUser.isUser() || getSession().mUser.isTeacher()) {
                // 绑定手机号码
                startPublishActivityWithBindMobile();
            } else {
                startPublishActivity();
            }
        } else {
            // 用户登录
            startActivityWithLogin(REQUESTCODE_PUBLISH);
        }
    }

    /**
     * Every publish path passes through here. The first tap sets the guard and target class,
     * starts the animation and proceeds at once. Later taps are ignored until onResume clears the
     * guard, including while any dialog opened along the way is showing or after it closes.
     */
    private void startAnim(LinearLayout button, Class<?> cls) {
        // 已经进行了发布则忽略
        if (!mIsAlreadyStartOnePublish) {
            mIsAlreadyStartOnePublish = true;
            mCurrentPublishClass = cls;

            button.startAnimation(mAnimation);
            startPublishActivityWithLogin();
        }

    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Each id must exist in activity_publish_panel; a missing one leaves a null field, and the
        // setOnClickListener call below would throw.
        mPublishServiceButton = (LinearLayout) findViewById(R.id.publish_service);
        mPublishRequirementButton = (LinearLayout) findViewById(R.id.publish_requirement);
        mPublishCourseButton = (LinearLayout) findViewById(R.id.publish_course);
        mPublishActivityButton = (LinearLayout) findViewById(R.id.publish_activity);
        mPublishQuestionButton = (LinearLayout) findViewById(R.id.publish_question);
        mPublishSouringButton = (LinearLayout) findViewById(R.id.publish_souring);
        mPublishFuningButton = (LinearLayout) findViewById(R.id.publish_funing);
        mFuningLayout = (LinearLayout) findViewById(R.id.funing_layout);

        // 设置监听
        mPublishServiceButton.setOnClickListener(this);
        mPublishRequirementButton.setOnClickListener(this);
        mPublishCourseButton.setOnClickListener(this);
        mPublishActivityButton.setOnClickListener(this);
        mPublishQuestionButton.setOnClickListener(this);
        mPublishSouringButton.setOnClickListener(this);
        mPublishFuningButton.setOnClickListener(this);

        // A single animation instance is shared by all buttons. This activity is registered as its
        // listener, but those callbacks do nothing.
        mAnimation = AnimationUtils.loadAnimation(this, R.anim.publish_btn_scale);
        mAnimation.setAnimationListener(this);

    }

    /**
     * 融资协议弹窗
     */
    private void setDialog() {
        // Financing agreement dialog. It is sized to 4/5 of the screen width and 3/5 of the height
        // using integer division; for example, a 1080×1920 screen gives 864×1152. It is not
        // cancelable, so only its two buttons close it.
        final Dialog dialog = new Dialog(this, R.style.no_title_dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.publish_funing_deal, null);
        TextView pay_title = (TextView) view.findViewById(R.id.pay_title);
        TextView pay_result = (TextView) view.findViewById(R.id.pay_result);
        TextView pay_sure = (TextView) view.findViewById(R.id.pay_sure);
        TextView pay_cancle = (TextView) view.findViewById(R.id.pay_cancle);
        int screenWidth = DeviceUtils.getScreenWidth(this);
        int screenHeight = DeviceUtils.getScreenHeight(this);
        dialog.setContentView(view, new ViewGroup.LayoutParams(screenWidth * 4 / 5, screenHeight * 3 / 5));
        dialog.setCancelable(false);
        dialog.show();
        pay_title.setText("融资协议");
        // The agreement text is read from the raw resource publish through TxtReader and shown in
        // pay_result.
        InputStream in = getResources().openRawResource(R.raw.publish);
        String result = TxtReader.getString(in);
        pay_result.setText(result);
        pay_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirm dismisses the dialog and opens the financing page with the extras set by
                // the tap, namely the financing category string and category type 8.
                dialog.dismiss();
                // 直接跳转至融资发布页面
                Intent intent = new Intent(PublishPanelActivity.this, mCurrentPublishClass);

                if (!StringUtils.isEmpty(mExtraName)
                        && !StringUtils.isEmpty(mExtraValue)) {
                    intent.putExtra(mExtraName, mExtraValue);
                }
                if (!StringUtils.isEmpty(mExtraCategoryName)
                        && mExtraCategoryValue > 0) {
                    intent.putExtra(mExtraCategoryName, mExtraCategoryValue);
                }
                PublishPanelActivity.this.startActivity(intent);

            }
        });
        pay_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel dismisses the dialog and finishes the whole panel, so declining the
                // agreement leaves the publish panel rather than returning to it.
                dialog.dismiss();
                PublishPanelActivity.this.finish();
            }
        });
    }

}
