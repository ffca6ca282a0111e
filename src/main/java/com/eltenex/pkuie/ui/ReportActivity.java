/*
 * Builds a report screen where the user picks one reason from a resource array and types a
 * description, then sends both to the server. onCreate reads a service id and a requirement id
 * from the intent and adds one clickable row per reason, with dividers between the rows. The
 * submit button stays disabled while the text is empty. Submit joins the chosen reason and the
 * trimmed text into mUploadContent, and httpRequest sends it as a service report or a requirement
 * report. A true response shows a toast and closes the screen.
 */
package com.eltenex.pkuie.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.utils.UIUtils;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseTaskActivity;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;

public class ReportActivity extends BaseTaskActivity implements OnClickListener, TextWatcher {

    /** 举报原因列表 */
    private String[] mReasons = null;
    /** 选择的举报原因索引 */
    private int mSelectedIndex = 0;
    /** 举报原因与内容，提交给服务器的内容 */
    private String mUploadContent = null;

    /** 举报的服务 */
    private long mServiceId = 0;
    /** 举报的需求 */
    private long mRequirementId = 0;

    private LinearLayout mReasonLayout;
    private EditText mEditText;
    private View mEditView;
    private Button mSubmitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addTitleViewWithBack(R.string.report_title);
        addContentView(R.layout.activity_report);

        getExtras();
        initView();
        initData();
    }

    /** 获取页面传递的参数 */
    private void getExtras() {
        // Missing extras default to 0, which httpRequest treats as unset, so with both ids at 0 a
        // submit sends nothing.
        mServiceId = getIntent().getLongExtra("extra.service.id", 0);
        mRequirementId = getIntent().getLongExtra("extra.requirement.id", 0);
    }

    /** 初始化页面组件 */
    private void initView() {
        mReasonLayout = (LinearLayout) findViewById(R.id.reason_layout);
        mEditText = (EditText) findViewById(R.id.edittext);
        mEditView = findViewById(R.id.edittext_layout);
        mSubmitButton = (Button) findViewById(R.id.submit);

        mEditText.addTextChangedListener(this);
        mSubmitButton.setOnClickListener(this);
        // The edit text starts empty, so the button starts disabled until afterTextChanged enables
        // it.
        setSubmitButtonEnabled(false);
    }

    /**
     * 设置提交按钮是否可用
     * @param enabled 是否可用
     */
    private void setSubmitButtonEnabled(boolean enabled) {
        mSubmitButton.setEnabled(enabled);
        // The selected state is the inverse of enabled, so a selector drawable can style the
        // disabled button.
        mSubmitButton.setSelected(enabled ? false : true);
    }

    /** 初始化数据 */
    private void initData() {
        mReasons = getResources().getStringArray(R.array.report_content_array);

        // 动态添加举报原因选项
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, getResources()
                .getDimensionPixelSize(R.dimen.report_reason_item_height));
        LayoutParams dividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        int length = mReasons.length;
        View item;
        View divider;
        for (int i = 0; i < length; i++) {
            item = getLayoutInflater().inflate(R.layout.view_report_reason_item, null);
            divider = getLayoutInflater().inflate(R.layout.view_horizontal_grey_divider, null);

            ((TextView) item.findViewById(R.id.text)).setText(mReasons[i]);
            // The first reason's icon starts visible, matching the default mSelectedIndex of 0.
            // With a single reason only the top-rounded background is applied, because this branch
            // is checked first.
            if (i == 0) {
                item.findViewById(R.id.icon).setVisibility(View.VISIBLE);
                item.setBackgroundResource(R.drawable.grey_corners_top_bg_selector);
            } else if (i == length - 1) {
                item.setBackgroundResource(R.drawable.grey_corners_bottom_bg_selector);
            }

            int padding = getResources().getDimensionPixelSize(R.dimen.ten_dp);
            item.setPadding(padding, 0, padding, 0);

            mReasonLayout.addView(item, layoutParams);

            // No divider follows the last item, so children alternate item, divider, ... item,
            // giving 2n-1 children for n reasons.
            if (i != length - 1) {
                mReasonLayout.addView(divider, dividerParams);
            }

            final int index = i;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectedIndex = index;
                    // 选项与分割线交替排列，只处理选项
                    for (int i = 0; i < mReasonLayout.getChildCount(); i += 2) {
                        // Item k sits at child index 2k, so choosing the third reason (index 2)
                        // shows the icon of child 4 and hides the icons of the other items.
                        mReasonLayout.getChildAt(i).findViewById(R.id.icon)
                                .setVisibility(i == index * 2 ? View.VISIBLE : View.INVISIBLE);
                    }
                }
            });
        }
    }

    @Override
    protected void httpRequest() {
        // The service id is checked first, so it wins when both ids are positive.
        if (mServiceId > 0) {
            httpRequest(RequestFactory.reportService(mServiceId, mUploadContent), R.string.request_submiting);
        } else if (mRequirementId > 0) {
            httpRequest(RequestFactory.reportRequirement(mRequirementId, mUploadContent), R.string.request_submiting);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // 文本为空，不能点击提交按钮
        setSubmitButtonEnabled(!StringUtils.isEmpty(s.toString()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.submit:
            String content = mEditText.getText().toString().trim();
            if (StringUtils.isEmpty(content)) {
                UIUtils.showToast(R.string.report_input_reason_hint);
            } else {
                // For example, reason "A" and text "x" give "A", then the colon string, then "x".
                mUploadContent = new StringBuilder(String.valueOf(mReasons[mSelectedIndex])).append(getString(R.string.colon_zh))
                        .append(content).toString();
                httpRequest();
            }
            break;

        default:
            break;
        }
    }

    @Override
    protected void onHttpSuccess(URL url, Object data) {
        switch (url) {
        /** 举报服务 */
        case OPERATE_REPORT:
        /** 举报需求 */
        case REPORT_REQUIREMENT:
            // Only a true result gives feedback; false leaves the screen open with no message.
            if ((Boolean) data) {
                // The toast argument uses the same id test as httpRequest, so it names the kind of
                // item that was reported.
                UIUtils.showToast(R.string.report_success, mServiceId > 0 ? getString(R.string.service) : getString(R.string.requirement));
                finish();
            }
            break;

        default:
            break;
        }
    }

}
