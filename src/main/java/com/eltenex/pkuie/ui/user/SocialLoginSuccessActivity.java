/*
 * Shows the screen reached after a WeChat login succeeds and offers two ways on: register a new
 * account with the session's temporary WeChat token, or link an existing account in
 * AssociateAccountActivity. The nickname passed in the launching intent is shown in a label. The
 * register path goes through httpRequest and lands in onHttpSuccess, which stores the returned
 * user data and updates the session. Either path that succeeds returns RESULT_OK and closes.
 */
package com.eltenex.pkuie.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eltenex.lib.utils.TextViewUtils;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseGetUserActivity;
import com.eltenex.service.bean.LoginSuccessData;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;

public class SocialLoginSuccessActivity extends BaseGetUserActivity implements View.OnClickListener {
    /**
     * Identifies the associate-account result in onActivityResult.
     */
    private static final int REQUESTCODE_ASSOCIATE_ACCOUNT = 1;

    private TextView mUserLabelTextView;

    private String mNikeName = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addTitleViewWithBack(R.string.social_login_success_title);
        addContentView(R.layout.activity_social_login_success);
        // Must run before initView, which builds the label from mNikeName and expects the
        // "extra.nike.name" extra to be present.
        getExtras();
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful link closes this screen; any other result leaves the user here to
        // choose again.
        if (requestCode == REQUESTCODE_ASSOCIATE_ACCOUNT && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void getExtras() {
        mNikeName = getIntent().getStringExtra("extra.nike.name");
    }

    private void initView() {
        mUserLabelTextView = (TextView) findViewById(R.id.user_label);
        findViewById(R.id.enter).setOnClickListener(this);
        findViewById(R.id.associate).setOnClickListener(this);
        // The colored range runs from label length minus nickname length to the end, e.g. a
        // 12-character label ending in a 4-character name colors 8 to 12.
        String userLabel = getString(R.string.social_login_success_label_user, mNikeName);
        // Highlight the nickname at the end of the label
        TextViewUtils.setForegroundColor(mUserLabelTextView, userLabel, getResources().getColor(R.color.black_text),
                userLabel.length() - mNikeName.length(), userLabel.length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.enter:
            // The reply comes back in onHttpSuccess as REGISTER_BY_WECHAT_TOKEN.
            httpRequest(RequestFactory.registerByWechatToken(getSession().mWechatTempToken),
                    R.string.request_access);
            break;
        case R.id.associate:
            Intent intent = new Intent(this, AssociateAccountActivity.class);
            startActivityForResult(intent, REQUESTCODE_ASSOCIATE_ACCOUNT);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onHttpSuccess(URL url, Object data) {
        switch (url) {
        case REGISTER_BY_WECHAT_TOKEN:
            LoginSuccessData loginSuccessData = (LoginSuccessData) data;
            onGetUserInfoBySocial(loginSuccessData);
            // The session is flagged as a WeChat login and the temporary token is cleared only
            // after the user data has been stored.
            getSession().mIsLoginByWechat = true;
            getSession().mWechatTempToken = null;
            setResult(RESULT_OK);
            finish();
            break;
        default:
            break;
        }
    }
}
