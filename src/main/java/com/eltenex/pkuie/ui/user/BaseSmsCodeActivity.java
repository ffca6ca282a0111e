/*
 * Drives one phone-number form used for both registration and password recovery. Subclasses supply
 * the submit calls and react to the mobile and login-name checks; this class validates input,
 * fetches image and SMS codes, and runs the resend countdown. The mode comes from the session's
 * selectUserType, read in onCreate. showRegisterView switches the form into register mode, which
 * widens validation and decides where the SMS token is stored. Tapping send validates the fields
 * and then either asks the server to check the mobile or, for company registration, opens an
 * image-code dialog whose confirm button requests the SMS. Server replies arrive in onHttpSuccess
 * and onHttpError keyed by URL, and image-code bytes are fetched on a worker thread and handed
 * back through handlerImgCode.
 */
package com.eltenex.pkuie.ui.user;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.eltenex.lib.utils.CommonUtils;
import com.eltenex.lib.utils.DeviceUtils;
import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.utils.TextViewUtils;
import com.eltenex.lib.utils.UIUtils;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.receiver.SMSReceiver;
import com.eltenex.pkuie.ui.WebViewActivity;
import com.eltenex.pkuie.ui.base.BaseGetUserActivity;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;
import com.eltenex.service.utils.SmsContent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The lint warning is suppressed because mHandler and handlerImgCode are anonymous Handler
 * subclasses that hold a reference to the activity. onDestroy clears only mHandler's pending
 * messages.
 */
@SuppressLint("HandlerLeak")
public abstract class  BaseSmsCodeActivity extends BaseGetUserActivity implements View.OnClickListener {

    protected EditText mMobileEditText;
    private Button mSendSmsCodeButton;
    private EditText mSmsCodeEditText;
    private EditText mPasswordEditText;
    private ImageButton mClearMobileButton;
    private ImageButton mClearSmsCodeButton;
    private ImageButton mClearPasswordButton;
    private Button mPasswdShowHideButton;
    private TextView mPasswordLabelTextView;
    private LinearLayout mUserNameView;
    private Button mSubmitButton;
    private View mProtocolView;
    private CheckBox mProtocolCheckBox;
    private EditText mUserNameEditText;
    private ImageButton mClearUserNameButton;
    // 验证码相关
    private ImageButton mClearImgCodeButton;
    /**
     * Created anew on every handleSendImgCode call and dismissed once the SMS code is sent
     * successfully. It stays null until the company-registration send path runs.
     */
    protected Dialog dialogImgCode;// 图片验证码window
    /**
     * Filled asynchronously by handlerImgCode once getImgCode has decoded a bitmap. Tapping it
     * fetches a fresh image with the same tempCode.
     */
    private ImageView mImgCodeImg; // 验证码图片对象
    private EditText mImgCodeEditText;// 验证码输入框

    // 登录名
    private EditText mLoginNameEditText;
    private ImageButton mClearLoginNameButton;
    // 公司名称
    private ImageButton mClearCompanyNameButton;
    private EditText mCompanyNameEditText;
    // 底部电话提示
    private TextView mBootomCompanyTelTip;
    private TextView mUserNameLable;
    // 找回密码提示
    private TextView mFindPwdTip;
    private LinearLayout mCompanyNamell;
    private LinearLayout mLoginNamell;
    // 公司注册类型
    private LinearLayout companySelectLayout;
    private RadioGroup companyGroup;

    /**
     * The message what value that getImgCode posts to handlerImgCode; the bitmap travels in the
     * message's obj.
     */
    private static final int HANDLER_REQUEST_CODE = 100;

    /**
     * Set only by showRegisterView. When false, the user-name and company checks are skipped, the
     * protocol checkbox is ignored, and the SMS token is stored as the find-password token.
     */
    private boolean mIsRegister = false;// 是否是注册类型

    /**
     * Seconds left before the send button is re-enabled. mHandler counts it down once per second
     * and restores it to 60 when it reaches 0.
     */
    private int mSendSmsCodeDelay = 60;

    protected String mLoginName = null;// 登录名
    private String mCompanyName = null;// 公司名称
    private String mUserName = null;
    protected String mMobile = null;
    private String mSmsCode = null;
    protected String mPassword = null;
    // 验证码相关
    protected String tempCode = null;// 验证码编码
    private Bitmap imgCodebitmap = null;// 验证码图片
    /**
     * Content observer on the SMS provider, built with the SMS code field so it can write into
     * that field; it is registered in onCreate.
     */
    public SmsContent content;// 监听短信请求

    /**
     * Chooses both the validation rules and the request made on send and submit. Values other than
     * 0 to 3 pass validation but trigger no request.
     */
    public int selectUserType = 0;// 代表 (0 找回密码 1 个人注册,2公司注册 3 老师注册)

    // 公司注册类型 0公司 1项目
    private int companyRegisterType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before registerReceiver runs a few lines below, and onDestroy unregisters
        // this same instance.
        mSMSReceiver = new SMSReceiver();
        // 获取注册类型
        selectUserType = getSession().getSelectUserType;
        addContentView(R.layout.activity_sms_code);
        initView();
        
        // Created only after initView, because the observer needs the already-bound SMS code
        // EditText.
        content = new SmsContent(new Handler(), this, mSmsCodeEditText);
        registerReceiver();
        this.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, content);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers are registered unconditionally in onCreate, so each one is unregistered
        // exactly once here.
        unregisterReceiver(mSMSReceiver);
        unregisterReceiver(mReceiver);
        // Drops any pending countdown tick so the handler stops touching the send button after the
        // activity is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Called by subclasses to switch into register mode. Sets the flag that later validation
     * relies on, reveals the user-name and protocol rows, and picks the submit label. Company mode
     * (2) also reveals the login-name, company-name, phone-tip and company-type rows and relabels
     * the user-name field. Mode 0 keeps the generic register label.
     */
    protected void showRegisterView() {
        mIsRegister = true;
        mUserNameView.setVisibility(View.VISIBLE);
        // Passes the password label's own text with the transparent color and the character range
        // 0 to 1 to TextViewUtils.setForegroundColor.
        TextViewUtils.setForegroundColor(mPasswordLabelTextView, mPasswordLabelTextView.getText(),
                getResources().getColor(R.color.transparent), 0, 1);
        mProtocolView.setVisibility(View.VISIBLE);
        // 显示注册按钮
        if (selectUserType != 0) {
            switch (selectUserType) {
                case 1:// 个人注册
                    mSubmitButton.setText(R.string.register_person);
                    break;
                case 2:// 公司注册
                    mLoginNamell.setVisibility(View.VISIBLE);
                    mCompanyNamell.setVisibility(View.VISIBLE);
                    mBootomCompanyTelTip.setVisibility(View.VISIBLE);
                    companySelectLayout.setVisibility(View.VISIBLE);
                    // 显示公司姓名
                    mUserNameLable.setText(R.string.new_register_type_company_user_name_hint);
                    mUserNameEditText.setHint(getString(R.string.register_company_username_hint));
                    mSubmitButton.setText(R.string.register_company);
                    break;
                case 3:// 老师注册
                    mSubmitButton.setText(R.string.register_teacher);
                    break;
            }
        } else {
            mSubmitButton.setText(R.string.register);
        }
    }

    /**
     * Fills the SMS code field from a "com.eltenex.service.action.receive_sms_code" broadcast. A
     * missing or empty "extra.sms.code" leaves whatever the user typed.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String code = intent.getStringExtra("extra.sms.code");
            if (!StringUtils.isEmpty(code)) {
                mSmsCodeEditText.setText(code);
            }
        }
    };
    private SMSReceiver mSMSReceiver;

    private void registerReceiver() {
        // Listens for incoming-SMS broadcasts at the highest allowed priority so mSMSReceiver is
        // among the first to receive them.
        IntentFilter mSMSIntentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        mSMSIntentFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(mSMSReceiver, mSMSIntentFilter);
        // Second, app-specific action; mReceiver copies the code it carries into the SMS field.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.eltenex.service.action.receive_sms_code");
        registerReceiver(mReceiver, filter);
    }

    /**
     * Binds every form view and attaches one EditTextWather per field so each clear button tracks
     * its field. Also prefills the mobile number, sets up the optional find-password tip, and
     * records the company-type radio choice. Any id missing from the layout leaves a null field,
     * which fails on the first listener call below.
     */
    private void initView() {
        mFindPwdTip = (TextView)findViewById(R.id.new_company_find_pwd_tv);
        mBootomCompanyTelTip = (TextView)findViewById(R.id.bottom_tip_tv);
        mLoginNamell = (LinearLayout)findViewById(R.id.login_name_ll);
        mClearLoginNameButton = (ImageButton)findViewById(R.id.login_name_clear);
        mLoginNameEditText = (EditText)findViewById(R.id.login_name_edit_et);

        mCompanyNamell = (LinearLayout)findViewById(R.id.company_name_ll);
        mClearCompanyNameButton = (ImageButton)findViewById(R.id.company_name_clear);
        mCompanyNameEditText = (EditText)findViewById(R.id.company_name_edit_et);

        mUserNameLable = (TextView)findViewById(R.id.username_label);
        mMobileEditText = (EditText)findViewById(R.id.mobile_edit_et);
        mSmsCodeEditText = (EditText)findViewById(R.id.sms_code_edit);
        mPasswordEditText = (EditText)findViewById(R.id.password_edit);
        mClearMobileButton = (ImageButton)findViewById(R.id.mobile_clear);
        mClearSmsCodeButton = (ImageButton)findViewById(R.id.sms_code_clear);
        mClearPasswordButton = (ImageButton)findViewById(R.id.password_clear);
        mPasswdShowHideButton = (Button)findViewById(R.id.password_show_hide);
        mPasswordLabelTextView = (TextView)findViewById(R.id.password_label);
        mUserNameView = (LinearLayout)findViewById(R.id.username_layout);
        mSendSmsCodeButton = (Button)findViewById(R.id.send_sms_code);
        mSubmitButton = (Button)findViewById(R.id.submit);
        mProtocolView = findViewById(R.id.procotol_layout);
        mProtocolCheckBox = (CheckBox)findViewById(R.id.procotol_checkbox);
        mUserNameEditText = (EditText)findViewById(R.id.username_edit);
        mClearUserNameButton = (ImageButton)findViewById(R.id.username_clear);

        companySelectLayout = (LinearLayout)findViewById(R.id.company_select_layout);
        companyGroup = (RadioGroup)findViewById(R.id.company_select_type_group);

        // Each watcher is keyed by its field's view id, and afterTextChanged switches on that id
        // to choose which clear button to toggle.
        mLoginNameEditText.addTextChangedListener(new EditTextWather(R.id.login_name_edit_et));
        mCompanyNameEditText.addTextChangedListener(new EditTextWather(R.id.company_name_edit_et));
        mMobileEditText.addTextChangedListener(new EditTextWather(R.id.mobile_edit_et));
        mUserNameEditText.addTextChangedListener(new EditTextWather(R.id.username_edit));
        mSmsCodeEditText.addTextChangedListener(new EditTextWather(R.id.sms_code_edit));
        mPasswordEditText.addTextChangedListener(new EditTextWather(R.id.password_edit));

        mClearLoginNameButton.setOnClickListener(this);
        mClearCompanyNameButton.setOnClickListener(this);
        mClearMobileButton.setOnClickListener(this);
        mClearSmsCodeButton.setOnClickListener(this);
        mClearPasswordButton.setOnClickListener(this);
        mClearUserNameButton.setOnClickListener(this);
        mPasswdShowHideButton.setOnClickListener(this);
        mSendSmsCodeButton.setOnClickListener(this);
        mSubmitButton.setOnClickListener(this);
        findViewById(R.id.procotol_text).setOnClickListener(this);
        // Watchers are already attached, so prefilling the number also makes the mobile clear
        // button visible when a number is found.
        mMobileEditText.setText(DeviceUtils.getPhoneNumber(this));

        if (getSession().getIntentFindPwdFlag) {
            mFindPwdTip.setVisibility(View.VISIBLE);
            // Characters from index 13 up to, but not including, 25 of the tip string become a
            // tap-to-dial link colored blue. The offsets are fixed, so the string resource must
            // keep that text in place; setSpan throws if 25 exceeds the string's length.
            SpannableString msp = new SpannableString(getString(R.string.new_company_find_pwd_tip));
            msp.setSpan(new URLSpan("tel:01000000000"), 13, 25,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_color)), 13, 25,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mFindPwdTip.setText(msp);
            mFindPwdTip.setMovementMethod(LinkMovementMethod.getInstance()); // 如果没有这句可能就不能监听到了
        } else {
            mFindPwdTip.setVisibility(View.GONE);
        }
        // 公司注册类型
        companyGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the two known radio ids change the type. Until the user picks one,
                // companyRegisterType stays 0 and that value goes to submitCompany.
                switch (checkedId) {
                    case R.id.company_select_type_company_rb:
                        companyRegisterType = 0;
                        break;
                    case R.id.company_select_type_project_rb:
                        companyRegisterType = 1;
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * The selected state is always the opposite of enabled, so a state-list background can style
     * the button while the countdown runs.
     */
    private void setSendSmsCodeButtonEnabled(boolean enabled) {
        mSendSmsCodeButton.setSelected(!enabled);
        mSendSmsCodeButton.setEnabled(enabled);
    }

    /**
     * Company-registration step: it fires the temp-code request first, then builds and shows the
     * dialog. The image arrives later through onHttpSuccess, a worker thread and handlerImgCode.
     * The confirm button rejects a blank entry, then anything whose trimmed length is not exactly
     * 4 (for example "abc" or "abcde"), and only then requests the SMS code.
     */
    protected void handleSendImgCode() {
        requestTempCodeStepOne();
        dialogImgCode = new Dialog(this, R.style.no_title_dialog);
        View view = getLayoutInflater().inflate(R.layout.dialog_img_vertify_code, null);
        mImgCodeImg = (ImageView)view.findViewById(R.id.img_code_iv);
        mImgCodeEditText = (EditText)view.findViewById(R.id.img_code_edit);
        mClearImgCodeButton = (ImageButton)view.findViewById(R.id.img_code_clear);
        mImgCodeEditText.addTextChangedListener(new EditTextWather(R.id.img_code_edit));

        Button cancel = (Button)view.findViewById(R.id.cancel);
        Button sure = (Button)view.findViewById(R.id.ok);
        // On success the dialog is dismissed from onHttpSuccess, not here, so it stays open when
        // the SMS request fails.
        sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(mImgCodeEditText.getText().toString().trim())) {
                    UIUtils.showToast(R.string.sms_verify_code_can_not_empty);
                    return;
                }
                if(!(mImgCodeEditText.getText().toString().trim().length()==4)){
                    UIUtils.showToast(R.string.sms_verify_code_error);
                    return;
                }
                requestGetSmsVerifyCode();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogImgCode.dismiss();
            }
        });
        mClearImgCodeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mImgCodeEditText.setText("");
            }
        });
        // Refreshes the picture with the current tempCode on a background thread, because
        // getImgCode does blocking network I/O.
        mImgCodeImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {

                            getImgCode(150, 60, tempCode);
                        }
                    }).start();
                } catch (Exception e) {
                }
            }
        });

        // Dialog width is four fifths of the screen width; for example, a 1080-pixel screen gives
        // 864. Back dismisses it, but an outside touch does not.
        dialogImgCode.setContentView(view,
                new ViewGroup.LayoutParams(DeviceUtils.getScreenWidth(this) * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialogImgCode.setCancelable(true);
        dialogImgCode.setCanceledOnTouchOutside(false);
        dialogImgCode.show();
    }

    // 点击发送验证码按钮
    private void handleSendCode() {
        // Snapshots every field, trimmed, into the member strings that subclasses and the request
        // methods read later.
        mMobile = mMobileEditText.getText().toString().trim();
        mSmsCode = mSmsCodeEditText.getText().toString().trim();
        mPassword = mPasswordEditText.getText().toString().trim();
        mUserName = mUserNameEditText.getText().toString().trim();

        mLoginName = mLoginNameEditText.getText().toString().trim();
        mCompanyName = mCompanyNameEditText.getText().toString().trim();

        // 注册
        if (mIsRegister) {
            if (selectUserType == 2) {
                // 公司注册
                if (StringUtils.isEmpty(mLoginName)) {
                    UIUtils.showToast(R.string.new_register_type_company_login_name);
                    return;
                }
                if (mLoginName.length() < 4) {
                    UIUtils.showToast(R.string.new_register_type_company_login_name_tip);
                    return;
                }
                if (!CommonUtils.isLetterNumber(mLoginName)) {
                    UIUtils.showToast(R.string.new_register_type_company_login_name_tip);
                    return;
                }
                if (CommonUtils.isMobileNumber(mLoginName)) {
                    UIUtils.showToast(R.string.new_register_type_company_login_name_tel_tip);
                    return;
                }
                if (StringUtils.isEmpty(mCompanyName)) {
                    UIUtils.showToast(R.string.new_register_type_company_company_name);
                    return;
                }
                if (StringUtils.isEmpty(mUserName)) {
                    UIUtils.showToast(R.string.new_register_type_company_user_name);
                    return;
                }
            } else {
                if (StringUtils.isEmpty(mUserName)) {
                    UIUtils.showToast(R.string.user_name_can_not_empty);
                    return;
                }
            }
        }

        // The first failing check shows its toast and stops. The password must be 6 to 20
        // characters after trimming, so "12345" and a 21-character password are both rejected.
        if (StringUtils.isEmpty(mMobile)) {
            UIUtils.showToast(R.string.account_can_not_empty);
        } else if (!CommonUtils.isMobileNumber(mMobile)) {
            UIUtils.showToast(R.string.account_error);
        } else if (StringUtils.isEmpty(mPassword)) {
            UIUtils.showToast(R.string.password_error);
        } else if (mPassword.length() < 6 || mPassword.length() > 20) {
            UIUtils.showToast(R.string.edit_password_error);
        } else {
            // 判断具体是其是注册逻辑还是找回密码逻辑
            if (selectUserType != 0) {// 注册
                switch (selectUserType) {
                    case 1:// 个人注册
                        requestValidateMobile(mMobile);// 验证手机号是否注册
                        break;
                    case 2:// 公司注册
                        // 验证图片验证码
                        handleSendImgCode();
                        break;
                    case 3:// 老师注册
                        requestValidateMobile(mMobile);// 验证手机号是否注册
                        break;
                    default:
                        break;
                }
            } else {
                requestValidateMobile(mMobile);// 验证手机号是否注册
            }
        }

    }

    // 注册时点击完成按钮 找回密码时点击完成按钮
    protected void handleSubmit() {
        mMobile = mMobileEditText.getText().toString().trim();
        mSmsCode = mSmsCodeEditText.getText().toString().trim();
        mPassword = mPasswordEditText.getText().toString().trim();
        mUserName = mUserNameEditText.getText().toString().trim();
        mLoginName = mLoginNameEditText.getText().toString().trim();
        mCompanyName = mCompanyNameEditText.getText().toString().trim();

        if (mIsRegister) {
            if (selectUserType == 2) {
                // 公司注册
                if (StringUtils.isEmpty(mLoginName)) {
                    UIUtils.showToast(R.string.new_register_type_company_login_name);
                    return;
                }
                if (mLoginName.length() < 4) {
                    UIUtils.showToast(R.string.new_register_type_company_login_name_tip);
                    return;
                }
                if (!CommonUtils.isLetterNumber(mLoginName)) {
                    UIUtils.showToast(R.string.new_register_type_company_login_name_tip);
                    return;
                }
                if (CommonUtils.isMobileNumber(mLoginName)) {
                    UIUtils.showToast(R.string.new_register_type_company_login_name_tel_tip);
                    return;
                }
                if (StringUtils.isEmpty(mCompanyName)) {
                    UIUtils.showToast(R.string.new_register_type_company_company_name);
                    return;
                }
                if (StringUtils.isEmpty(mUserName)) {
                    UIUtils.showToast(R.string.new_register_type_company_user_name);
                    return;
                }
            } else {
                if (StringUtils.isEmpty(mUserName)) {
                    UIUtils.showToast(R.string.user_name_can_not_empty);
                    return;
                }
            }

        }

        if (StringUtils.isEmpty(mMobile)) {
            UIUtils.showToast(R.string.account_can_not_empty);
        } else if (!CommonUtils.isMobileNumber(mMobile)) {
            UIUtils.showToast(R.string.account_error);
        } else if (StringUtils.isEmpty(mPassword)) {
            UIUtils.showToast(R.string.password_error);
        } else if (mPassword.length() < 6 || mPassword.length() > 20) {
            UIUtils.showToast(R.string.edit_password_error);
        } else if (!mProtocolCheckBox.isChecked() && mIsRegister) {
            UIUtils.showToast(R.string.agreement_error);
        } else {
            // 判断具体是其是注册逻辑还是找回密码逻辑
            if (selectUserType != 0) {// 注册
                switch (selectUserType) {
                    case 1:// 个人注册
                        // Personal and teacher registration share submit and are told apart by the
                        // first argument, 1 or 3.
                        submit(1, mUserName, mSmsCode, mPassword);
                        break;
                    case 2:// 公司注册
                        submitCompany(mLoginName, mCompanyName, mUserName, mSmsCode, mPassword, companyRegisterType);
                        break;
                    case 3:// 老师注册
                        submit(3, mUserName, mSmsCode, mPassword);
                        break;
                    default:
                        break;
                }
            } else {// 找回密码
                submitFindPwd(mMobile, mSmsCode, mPassword);
            }

        }
    }

    @Override
    public void onClick(View v) {
        // One listener serves every clear button plus show/hide, send, submit and the protocol
        // text. Clearing a field also hides its clear button through that field's watcher.
        switch (v.getId()) {
            case R.id.login_name_clear:
                mLoginNameEditText.setText("");
                break;
            case R.id.company_name_clear:
                mCompanyNameEditText.setText("");
                break;
            case R.id.mobile_clear:
                mMobileEditText.setText("");
                break;
            case R.id.sms_code_clear:
                mSmsCodeEditText.setText("");
                break;
            case R.id.password_clear:
                mPasswordEditText.setText("");
                break;
            case R.id.username_clear:
                mUserNameEditText.setText("");
                break;
            case R.id.password_show_hide:
                showOrHidePasswd();
                break;
            case R.id.send_sms_code:
                handleSendCode();
                break;
            case R.id.submit:
                handleSubmit();
                break;
            case R.id.procotol_text:
                Intent intent = new Intent(BaseSmsCodeActivity.this, WebViewActivity.class);
                // Opens the web page with extra.from set to 1; how WebViewActivity reads that
                // value is decided there.
                intent.putExtra("extra.from", 1);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Switches the input type between the masked value and TYPE_TEXT_VARIATION_PASSWORD on its own
     * and swaps the button drawable to match. It then puts the cursor after the last character, so
     * changing the type leaves the cursor at the end of the text.
     */
    public void showOrHidePasswd() {
        int inputType = mPasswordEditText.getInputType();
        if (inputType == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
            mPasswordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mPasswdShowHideButton.setBackgroundResource(R.drawable.passwd_hide);
        } else {
            mPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mPasswdShowHideButton.setBackgroundResource(R.drawable.passwd_show);
        }
        mPasswordEditText.setSelection(mPasswordEditText.getText().length());
    }

    /**
     * Keeps one clear button per field in step with that field: visible when the trimmed text is
     * non-empty and gone otherwise, so a field holding only spaces hides its button.
     */
    private class EditTextWather implements TextWatcher {

        private int viewId;

        public EditTextWather(int viewId) {
            super();
            this.viewId = viewId;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            switch (viewId) {
                case R.id.mobile_edit_et:
                    String mobile = mMobileEditText.getText().toString().trim();
                    mClearMobileButton.setVisibility(StringUtils.isEmpty(mobile) ? View.GONE : View.VISIBLE);
                    break;
                case R.id.sms_code_edit:
                    String code = mSmsCodeEditText.getText().toString().trim();
                    mClearSmsCodeButton.setVisibility(StringUtils.isEmpty(code) ? View.GONE : View.VISIBLE);
                    break;
                case R.id.password_edit:
                    String password = mPasswordEditText.getText().toString().trim();
                    mClearPasswordButton.setVisibility(StringUtils.isEmpty(password) ? View.GONE : View.VISIBLE);
                    break;
                case R.id.username_edit:
                    String name = mUserNameEditText.getText().toString().trim();
                    mClearUserNameButton.setVisibility(StringUtils.isEmpty(name) ? View.GONE : View.VISIBLE);
                    break;
                case R.id.login_name_edit_et:
                    String loginName = mLoginNameEditText.getText().toString().trim();
                    mClearLoginNameButton.setVisibility(StringUtils.isEmpty(loginName) ? View.GONE : View.VISIBLE);
                    break;
                case R.id.company_name_edit_et:
                    String companyName = mCompanyNameEditText.getText().toString().trim();
                    mClearCompanyNameButton.setVisibility(StringUtils.isEmpty(companyName) ? View.GONE : View.VISIBLE);
                    break;
                // The image-code field lives in the dialog, so this case runs only for the watcher
                // added in handleSendImgCode.
                case R.id.img_code_edit:
                    String imgCode = mImgCodeEditText.getText().toString().trim();
                    mClearImgCodeButton.setVisibility(StringUtils.isEmpty(imgCode) ? View.GONE : View.VISIBLE);
                    break;

                default:
                    break;
            }

        }
    }

    // 调用验证登录名接口
    private void requestValidateAccount() {
        httpRequest(RequestFactory.verifyUserName(mLoginNameEditText.getText().toString().trim()), true);
    }

    // 获取验证码第一步
    private void requestTempCodeStepOne() {
        // The returned id is stored in tempCode by onHttpSuccess, which then triggers the first
        // image fetch.
        httpRequest(RequestFactory.getTempCodeStepOne(), true);
    }

    // 验证手机号是否注册过的接口
    protected void requestValidateMobile(final String mobile) {
        // Result arrives as VERIFY_MOBILE with a Boolean and is passed to onVerifyMobileSuccess.
        httpRequest(RequestFactory.verifyMobile(mobile), false);
    }

    // 获取短信验证码接口,带图片验证码
    protected void requestGetSmsVerifyCode() {
        // Uses the mobile captured by the last handleSendCode and the image-code text as typed. It
        // needs mImgCodeEditText from the dialog, so it can run only after handleSendImgCode.
        httpRequest(
                RequestFactory.getSmsVerifyCode(mMobile,
                        mImgCodeEditText.getText().toString(), tempCode), false);
    }

    // 提交注册接口
    protected abstract void submit(final int registerTye, final String userName, final String code,
            final String password);

    // 提交公司注册
    protected abstract void submitCompany(String loginName, String companyName, final String userName,
            String code, String password,int companyType);

    // 提交找回密码
    protected abstract void submitFindPwd(final String mobile, final String code, final String password);

    @Override
    protected void onHttpSuccess(URL url, Object data) {
        // Each case casts data to the type its request returns: a String token, a Boolean
        // existence flag, or a String temp-code id.
        switch (url) {
            // 获取短信验证码
            case GET_SMS_VERIFY_CODE:
                String token = (String)data;
                UIUtils.showToast(R.string.send_sms_verify_code_success);
                dialogImgCode.dismiss();
                // Starts the resend countdown: the first tick runs after one second and the button
                // stays disabled until mHandler re-enables it.
                mHandler.sendEmptyMessageDelayed(0, 1000);
                setSendSmsCodeButtonEnabled(false);
                // The token is saved under the register or find-password slot of the session, so
                // it must match the mode the subclass later submits in.
                if (mIsRegister) {
                    getSession().mRegisterToken = token;
                } else {
                    getSession().mFindPasswordToken = token;
                }
                break;
            case VERIFY_MOBILE:
                boolean exist = (Boolean)data;
                onVerifyMobileSuccess(exist);
                break;
            case VALIDATE_ACCOUNT_DETAIL:
                boolean exist_account = (Boolean)data;
                onVerifyAccountSuccess(exist_account);
                break;
            case GET_TEMP_CODE_STEP_ONE:
                // 获取验证码生成ID
                if (data != null) {
                    tempCode = (String)data;
                    try {
                        new Thread(new Runnable() {

                            @Override
                            public void run() {

                                getImgCode(150, 60, tempCode);
                            }
                        }).start();
                    } catch (Exception e) {
                    }
                }
                break;
        }
    }

    @Override
    protected void onHttpError(URL url, String errorCode, String errorMessage) {
        // Only the SMS request shows the server's message here. The dialog stays open, so the user
        // can correct the image code and confirm again.
        switch (url) {
            case GET_SMS_VERIFY_CODE:
                UIUtils.showToast(errorMessage);
                break;
        }
    }

    // 处理登录名验证结果
    protected abstract void onVerifyAccountSuccess(boolean exist);

    // 处理手机验证结果，还是继续发送验证码
    protected abstract void onVerifyMobileSuccess(boolean exist);

    // 加载验证码功能
    protected InputStream getImgCode(final int width, final int heigh, final String code) {
        // Runs on a worker thread. It POSTs width, height and code as a form string, decodes the
        // response body into a bitmap on HTTP 200, and posts that bitmap to handlerImgCode. Errors
        // are printed and swallowed, so the image simply does not change. The returned stream is
        // null unless the status was 200, and the shown callers ignore it.
        Map<String, Object> requestParamsMap = new HashMap<String, Object>();
        requestParamsMap.put("width", width);
        requestParamsMap.put("height", heigh);
        requestParamsMap.put("code", code);

        PrintWriter printWriter = null;
        BufferedReader bufferedReader = null;
        StringBuffer params = new StringBuffer();
        HttpURLConnection httpURLConnection = null;

        // 组装请求参数
        Set<Map.Entry<String, Object>> paramsSet = requestParamsMap.entrySet();
        Iterator<Map.Entry<String, Object>> it = paramsSet.iterator();
        // Joins the entries as key=value followed by an ampersand, then drops the final ampersand;
        // with values 150, 60 and an id, the result is three pairs joined by two ampersands.
        // HashMap does not guarantee any entry order.
        while (it.hasNext()) {
            Map.Entry<String, Object> element = it.next();
            params.append(element.getKey());
            params.append("=");
            params.append(element.getValue());
            params.append("&");
        }
        if (params.length() > 0) {
            params.deleteCharAt(params.length() - 1);
        }

        InputStream inputStream = null;
        try {
            java.net.URL realUrl = new java.net.URL(URL.GET_IMG_VERIFY_CODE_URL.getUrl());
            // 打开和URL之间的连接
            httpURLConnection = (HttpURLConnection)realUrl.openConnection();
            // 设置通用的请求属性
            httpURLConnection.setRequestProperty("accept", "*/*");
            httpURLConnection.setRequestProperty("connection", "Keep-Alive");
            // The length is the character count of the params string, which matches the byte count
            // only while every character encodes as a single byte.
            httpURLConnection.setRequestProperty("Content-Length", String.valueOf(params.length()));

            // 发送POST请求必须设置如下两行
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);

            printWriter = new PrintWriter(httpURLConnection.getOutputStream());
            printWriter.write(params.toString());
            printWriter.flush();

            int statusCode = httpURLConnection.getResponseCode();
            if (statusCode == HttpURLConnection.HTTP_OK) {
                inputStream = httpURLConnection.getInputStream();
                // The bitmap is built here on the worker thread, but the ImageView is updated only
                // through handlerImgCode, which runs on the thread that created the activity.
                imgCodebitmap = BitmapFactory.decodeStream(inputStream);
                Message message = new Message();
                message.what = HANDLER_REQUEST_CODE;
                message.obj = imgCodebitmap;
                handlerImgCode.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            try {
                if (printWriter != null) {
                    printWriter.close();
                }
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return inputStream;
    }

    /**
     * Countdown driver: each message updates the button text and schedules the next tick one
     * second later. Starting from 60, the button shows 60 at the first tick and 1 at the sixtieth,
     * and the tick after that restores the label, resets the counter to 60 and re-enables the
     * button.
     */
    protected Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (mSendSmsCodeDelay > 0) {
                mSendSmsCodeButton.setText(getString(R.string.send_sms_verify_code_format, mSendSmsCodeDelay));
                mSendSmsCodeDelay--;
                // Removing any queued tick before posting the next keeps at most one pending
                // countdown message.
                mHandler.removeMessages(0);
                mHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                mSendSmsCodeButton.setText(R.string.send_sms_verify_code);
                mSendSmsCodeDelay = 60;
                setSendSmsCodeButtonEnabled(true);
            }
        };
    };

    /**
     * Receives the decoded bitmap from getImgCode and sets it on the dialog's image view. Any
     * other message id is ignored.
     */
    Handler handlerImgCode = new Handler() {
        public void handleMessage(Message msg) {
            int msgId = msg.what;
            switch (msgId) {
                case HANDLER_REQUEST_CODE:
                    mImgCodeImg.setImageBitmap((Bitmap)msg.obj);
                    break;
            }
        }
    };
}
