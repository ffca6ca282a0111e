/*
 * Serves as a user account screen. onCreate builds the layout, points every entry row's clicks at
 * this activity and then asks whether a mobile number is bound. A successful GET_USER_DATA
 * response, acted on only once the flag is set, shows or hides the change-password row and fills
 * in the bound number. Binding runs as a result-returning screen whose OK result updates those
 * same two views. Logout is confirmed in a bottom popup, then clears stored credentials and the
 * session and closes the screen.
 */
package com.eltenex.pkuie.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.utils.UIUtils;
import com.eltenex.lib.view.BottomPopupView;
import com.eltenex.pkuie.R;
import com.eltenex.service.bean.UserData;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;
import com.eltenex.service.utils.PreferenceUtils;

public class UserManagerActivity_old extends BaseVerifyActivity implements View.OnClickListener {
    
    /**
     * Request code that onActivityResult matches to pick out the bind-mobile screen's result from
     * any other.
     */
    private static final int REQUESTCODE_BIND_MOBILE = 1;
    private View mModifyPasswordView;
    private TextView mBindMobileTextView;
    /**
     * Gates the GET_USER_DATA handling in onHttpSuccess and is never reset here, so every later
     * successful response also updates the password row and mobile text.
     */
    private boolean mGetUserDataForControlView = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addTitleViewWithBack(R.string.user_manager_title);
        addContentView(R.layout.activity_user_manager);
        initView();
        // Set after initView and before the request, so the response finds both views already
        // looked up and is not ignored.
        mGetUserDataForControlView = true;
        requestIsBindMobile(); //获取用户绑定手机信息，修改控件
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the bind screen counts; the new number arrives in the
        // "extra.mobile" extra, and once a number is bound the change-password row becomes
        // visible.
        if (requestCode == REQUESTCODE_BIND_MOBILE && resultCode == RESULT_OK) {
            String mobile = data.getStringExtra("extra.mobile");
            mBindMobileTextView.setText(mobile);
            mModifyPasswordView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.card_recharge_layout:
                startActivity(new Intent(this, CardRechargeActivity.class));
                break;
            case R.id.identity_verify_layout:
                identityVerify();
                break;
            case R.id.change_info_layout:
                startActivity(new Intent(this, UserInfoEditActivity.class));
                break;
            case R.id.change_password_layout:
                startActivity(new Intent(this, ChangePasswordActivity.class));
                break;
            case R.id.bind_mobile_layout:
                // A non-empty mobile in the session user means a number is already bound, so a
                // notice toast replaces reopening the bind screen.
                if (!StringUtils.isEmpty(getSession().mUser.mobile)) {
                    UIUtils.showToast(R.string.user_bind_mobile_notice);
                } else {
                    startActivityForResult(new Intent(this, BindMobileActivity.class), REQUESTCODE_BIND_MOBILE);
                }
                break;
            case R.id.account_detail_layout:
                startActivity(new Intent(this, BalanceDetailListActivity.class));
                break;
            
            case R.id.logout: showLogoutWindow(); break;
        }
    }
    
    /**
     * Opens withdrawal only when the bank card check has succeeded and the balance is non-zero;
     * otherwise the call does nothing.
     */
    private void gotoWithdraw() {
        if (getSession().mUser.isBankCardVerifySuccess() && getSession().mUser.balance != 0)
            startActivity(new Intent(this, WithdrawActivity.class));
    }
    
    private void showLogoutWindow() {
        new BottomPopupView(this, new int[] { R.string.logout }, new BottomPopupView.OnBottomViewItemClickListener() {
            @Override
            public void onBottomViewItemClick(int viewId, int item) {
                switch (item) {
                case R.string.logout:
                    // The server logout request is issued and local logout follows at once in this
                    // same callback, then a result code is set before the screen closes.
                    httpRequest(RequestFactory.logout(), false);
                    logout();
                    setResult(17476);
                    finishWithAnimation();
                    break;
                }
            }
        }).show();
    }
    
    private void logout() {
        PreferenceUtils preference = new PreferenceUtils(this);
        // Deletes only the stored credential that matches how the user signed in: the WeChat
        // access token for WeChat logins, otherwise the saved login name and password.
        if (getSession().mIsLoginByWechat)
            preference.deleteAccessTokenFromWechatLogin();
        else
            preference.deleteLoginNamePassword();
        getSession().logout();
    }
    
    private void initView() {
        mModifyPasswordView = findViewById(R.id.change_password_view);
        mBindMobileTextView = (TextView) findViewById(R.id.bind_mobile_text);
        // 北大用户显示充值卡入口
        findViewById(R.id.card_recharge_view).setVisibility(getSession().mIsPKU ? View.VISIBLE : View.GONE);
        // Each row dispatches through onClick by view id; the recharge row's container is hidden
        // for non-PKU users, but its listener is still set.
        findViewById(R.id.identity_verify_layout).setOnClickListener(this);
        findViewById(R.id.change_info_layout).setOnClickListener(this);
        findViewById(R.id.change_password_layout).setOnClickListener(this);
        findViewById(R.id.bind_mobile_layout).setOnClickListener(this);
        findViewById(R.id.card_recharge_layout).setOnClickListener(this);
        findViewById(R.id.account_detail_layout).setOnClickListener(this);
        findViewById(R.id.logout).setOnClickListener(this);
    }

    @Override
    protected void onHttpSuccess(URL url, Object data) {
        // The base handler runs first, before this screen reacts to the particular URL.
        super.onHttpSuccess(url, data);
        switch (url) {
            case GET_USER_DATA:
                if (mGetUserDataForControlView) {
                    UserData userData = (UserData) data;
                    // The number shown comes from the session user, not from the returned
                    // userData.
                    if (userData.isBindMobile) {
                        mModifyPasswordView.setVisibility(View.VISIBLE);
                        mBindMobileTextView.setText(getSession().mUser.mobile);
                    } else mModifyPasswordView.setVisibility(View.GONE);
                }
                break;
        }
    }
}
