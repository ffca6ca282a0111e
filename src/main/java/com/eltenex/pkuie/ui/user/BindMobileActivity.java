/*
 * Binds a mobile number to the signed-in account, or for a company account changes the contact
 * name and phone. The user proves control of the number with an image code and then an SMS code. A
 * send click validates the input; for personal accounts it first asks the server whether the
 * number is in use, then opens an image-code dialog whose picture is fetched on a background
 * thread. A correct image code requests the SMS code; the token the server returns is kept in the
 * session and starts a button countdown run by mHandler. Submit sends the SMS code with that
 * token, and server replies reach onHttpSuccess, which updates the session, may chain a password
 * request, and finishes with the mobile number in the result.
 */
package com.eltenex.pkuie.ui.user;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltenex.lib.utils.CommonUtils;
import com.eltenex.lib.utils.DeviceUtils;
import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.utils.UIUtils;
import com.eltenex.lib.utils.ViewUtils;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseGetUserActivity;
import com.eltenex.service.bean.LoginSuccessData;
import com.eltenex.service.bean.SocialLoginData;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;
import com.eltenex.service.utils.PreferenceUtils;
import com.eltenex.service.utils.SmsContent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BindMobileActivity extends BaseGetUserActivity implements OnClickListener {

	/**
	 * Used both when starting UserSetPasswardActivity and in onActivityResult, so the return from
	 * that screen can be recognised.
	 */
	private static final int REQUESTCODE_SOCIAL_LOGIN_SUCCESS = 0x2;

	/**
	 * Message what for the countdown ticks; whether such a message is queued also tells the text
	 * watcher that a countdown is running.
	 */
	private static final int MESSAGE_SEND_SMS_CODE_COUND_DOWN = 1;

	private LinearLayout mUserNameLayout;
	private EditText mUserNameEditText;
	private ImageButton mClearUserNameButton;
	private TextView mLabelTextView;
	private EditText mMobileEditText;
	private EditText mSmsCodeEditText;
	private ImageButton mClearMobileButton;
	private ImageButton mClearSmsCodeButton;
	private Button mSubmitButton;
	private Button mSendSmsCodeButton;

	private String mMobile = null;
	private String mUserName = null;
	/**
	 * Seconds left on the countdown; it falls from 60 to 0 and is then reset to 60 so the next
	 * countdown starts full.
	 */
	private int mSendSmsCodeDelay = 60;// 60s
	/**
	 * Read from the "extra.started.from" extra; values 1 to 4 pick the label text, and any other
	 * value, including the default 0, hides the label.
	 */
	private int mStartedFrom = 0;
	private PreferenceUtils mPreference = null;

	/**
	 * Temporary code from the first server step; it is sent to the image endpoint to draw the
	 * picture and again with the SMS-code request.
	 */
	private String tempCode = null;

	private Bitmap imgCodebitmap = null;

	/**
	 * Message what for the decoded image that the background fetch passes to handlerImgCode.
	 */
	private static final int HANDLER_REQUEST_CODE = 100;

	/**
	 * Set from the VERIFY_MOBILE reply; at submit, true sends bindMobile at once and false first
	 * opens the password dialog.
	 */
	private boolean isExitMobile = false;

	/**
	 * Registered on the SMS content provider in onCreate and unregistered in onDestroy; it is
	 * handed the code box and a main-thread Handler.
	 */
	public SmsContent content;// 读取验证码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same isCompany test switches the send and submit flows further down, so title and
		// behaviour stay in step.
		if (getSession().mUser.isCompany()) { // 修改手机号
			addTitleViewWithBack(R.string.new_modify_tel_tip);
		} else {// 绑定手机
			addTitleViewWithBack(R.string.bind_mobile_title);
		}
		addContentView(R.layout.activity_bind_mobile);

		mPreference = new PreferenceUtils(this);

		// getExtras must run before setLabelTextView, which reads mStartedFrom. initView must run
		// before both setLabelTextView and the SmsContent construction, which use the views it
		// looks up.
		getExtras();
		initView();
		setLabelTextView();

		content = new SmsContent(new Handler(), this, mSmsCodeEditText);

		// Second way the code box is filled: a broadcast with the code in "extra.sms.code".
		registerReceiver(mReceiver, new IntentFilter("com.eltenex.service.action.receive_sms_code"));
		getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, content);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
		getContentResolver().unregisterContentObserver(content);
		// Drops queued countdown ticks so none touches the button after the activity is gone.
		mHandler.removeCallbacksAndMessages(null);
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing or empty code is ignored, so a stray broadcast never clears what the user
			// typed.
			String code = intent.getStringExtra("extra.sms.code");
			if (!StringUtils.isEmpty(code)) {
				mSmsCodeEditText.setText(code);
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Trace: the first tick shows 60 and leaves 59; the tick that shows 1 leaves 0; the
			// next tick, about 61 seconds after the SMS request succeeded, restores the label,
			// resets the counter and re-enables the button.
			if (mSendSmsCodeDelay > 0) {
				mSendSmsCodeButton.setText(getString(R.string.send_sms_verify_code_format, mSendSmsCodeDelay));
				mSendSmsCodeDelay--;
				mHandler.removeMessages(MESSAGE_SEND_SMS_CODE_COUND_DOWN);
				// Follow-up ticks use the same what as the first tick, so removeMessages above
				// drops any other pending tick and only one chain runs.
				mHandler.sendEmptyMessageDelayed(MESSAGE_SEND_SMS_CODE_COUND_DOWN, 1000);
			} else {
				mSendSmsCodeButton.setText(R.string.send_sms_verify_code);
				mSendSmsCodeDelay = 60;
				setSendSmsCodeButtonEnabled(true);
			}
		}
	};

	/**
	 * Checks run in order: empty mobile, bad mobile format, then for company accounts the user
	 * name; the first failure shows a toast and nothing is sent.
	 */
	private void handleSendCode() {
		mMobile = mMobileEditText.getText().toString().trim();
		mUserName = mUserNameEditText.getText().toString().trim();
		if (StringUtils.isEmpty(mMobile)) {
			UIUtils.showToast(R.string.account_can_not_empty);
		} else if (!CommonUtils.isMobileNumber(mMobile)) {
			UIUtils.showToast(R.string.account_error);
		} else {
			if (getSession().mUser.isCompany()) {
				if (StringUtils.isEmpty(mUserName)) {
					UIUtils.showToast(R.string.new_register_type_company_user_name);
					return;
				}

				// Each character must pass CommonUtils.isChar or CommonUtils.isChinese; the first
				// that passes neither stops the send with a toast.
				int length = mUserName.length();
				for (int i = 0; i < length; i++) {
					char word = mUserName.charAt(i);
					if (!CommonUtils.isChar(word) && !CommonUtils.isChinese(String.valueOf(word))) {
						UIUtils.showToast(R.string.new_register_type_company_user_name_tip);
						return;
					}
				}
			}

			// Company accounts go straight to the image code; personal accounts first ask the
			// server about the number, and the reply arrives as VERIFY_MOBILE.
			if (getSession().mUser.isCompany()) {
				handleSendImgCode();
			} else {
				requestValidateMobile(mMobile);
			}
		}
	}

	private void requestValidateMobile(String mobile) {
		httpRequest(RequestFactory.verifyMobile(mobile), false);
	}

	protected void requestGetSmsVerifyCode() {
		// Reads the image-code box that handleSendImgCode creates, so this must only run after
		// that dialog exists; tempCode comes from the GET_TEMP_CODE_STEP_ONE reply.
		httpRequest(RequestFactory.getSmsVerifyCode(mMobile, mImgCodeEditText.getText().toString(), tempCode), false);
	}

	private void setSendSmsCodeButtonEnabled(boolean enabled) {
		// The button is marked selected exactly when it is disabled, so its selected look tracks
		// the countdown.
		mSendSmsCodeButton.setSelected(!enabled);
		mSendSmsCodeButton.setEnabled(enabled);
	}

	private void setLabelTextView() {
		int textResId = 0;
		switch (mStartedFrom) {
			case 1:
				textResId = R.string.bind_mobile_label_publish_service;
				break;

			case 2:
				textResId = R.string.bind_mobile_label_publish_requirement;
				break;

			case 3:
				textResId = R.string.bind_mobile_label_buy_service;
				break;

			case 4:
				textResId = R.string.bind_mobile_label_verify_bankcard;
				break;
		}

		// Resource ids are positive, so 0 means no case matched.
		if (textResId > 0) {
			mLabelTextView.setVisibility(View.VISIBLE);
			mLabelTextView.setText(textResId);
		} else {
			mLabelTextView.setVisibility(View.GONE);
		}
	}

	private void initView() {
		mUserNameLayout = (LinearLayout) findViewById(R.id.username_layout);
		mUserNameEditText = (EditText) findViewById(R.id.username_edit);
		mClearUserNameButton = (ImageButton) findViewById(R.id.username_clear);
		mLabelTextView = (TextView) findViewById(R.id.label);
		mMobileEditText = (EditText) findViewById(R.id.mobile_edit);
		mSmsCodeEditText = (EditText) findViewById(R.id.code_edit);
		mClearMobileButton = (ImageButton) findViewById(R.id.mobile_clear);
		mClearSmsCodeButton = (ImageButton) findViewById(R.id.code_clear);
		mSendSmsCodeButton = (Button) findViewById(R.id.send_sms_code);
		mSubmitButton = (Button) findViewById(R.id.submit);

		mMobileEditText.addTextChangedListener(new EditTextWather(R.id.mobile_edit));
		mSmsCodeEditText.addTextChangedListener(new EditTextWather(R.id.code_edit));
		mUserNameEditText.addTextChangedListener(new EditTextWather(R.id.username_edit));

		mClearMobileButton.setOnClickListener(this);
		mClearSmsCodeButton.setOnClickListener(this);
		mSendSmsCodeButton.setOnClickListener(this);
		mSubmitButton.setOnClickListener(this);
		mClearUserNameButton.setOnClickListener(this);

		// Both buttons start disabled; the text watcher enables them once the boxes hold enough
		// text.
		ViewUtils.disableView(mSubmitButton);
		ViewUtils.disableView(mSendSmsCodeButton);

		if (getSession().mUser.isCompany()) { // 关联公司
			mSubmitButton.setText(R.string.change);
			mUserNameLayout.setVisibility(View.VISIBLE);
		} else {
			mUserNameLayout.setVisibility(View.GONE);
		}

	}

	private void getExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			mStartedFrom = intent.getIntExtra("extra.started.from", 0);
		}
	}

	/**
	 * One watcher class serves every box; viewId decides which clear button to toggle, and all of
	 * them then recompute both buttons.
	 */
	private class EditTextWather implements TextWatcher {

		private int viewId;

		public EditTextWather(int viewId) {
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
			String mobile = mMobileEditText.getText().toString().trim();
			String code = mSmsCodeEditText.getText().toString().trim();
			// The image-code box matches no case here, so edits there only recompute the button
			// states below.
			switch (viewId) {
				case R.id.mobile_edit:
					mClearMobileButton.setVisibility(StringUtils.isEmpty(mobile) ? View.GONE : View.VISIBLE);
					break;

				case R.id.username_edit: {
					String userName = mUserNameEditText.getText().toString().trim();
					mClearUserNameButton.setVisibility(StringUtils.isEmpty(userName) ? View.GONE : View.VISIBLE);
					break;
				}

				case R.id.code_edit:
					mClearSmsCodeButton.setVisibility(StringUtils.isEmpty(code) ? View.GONE : View.VISIBLE);
					break;
			}

			// Recomputed on every edit in any watched box, including the image-code box. The send
			// button needs a mobile number and stays off while the countdown is running.
			boolean sendCodeEnabled = !StringUtils.isEmpty(mobile) && !mHandler.hasMessages(MESSAGE_SEND_SMS_CODE_COUND_DOWN) ? true : false;
			// Submit needs both a mobile number and a code, e.g. "13800000000" with an empty code
			// leaves it disabled; format and length are checked only in submit.
			boolean submitEnabled = !StringUtils.isEmpty(mobile) && !StringUtils.isEmpty(code) ? true : false;

			ViewUtils.setViewEnabled(mSendSmsCodeButton, sendCodeEnabled);
			ViewUtils.setViewEnabled(mSubmitButton, submitEnabled);
		}
	}
	
	/**
	 * Company accounts have the name validated first; then mobile format, the session token from a
	 * successful SMS request, and the code length are checked, in that order.
	 */
	private void submit(){
		String mobile = mMobileEditText.getText().toString().trim();
		String code = mSmsCodeEditText.getText().toString().trim();
		String contentName = mUserNameEditText.getText().toString().trim();
		if (getSession().mUser.isCompany()) {
			// Checks contentName, the same text the request below sends.
			if (StringUtils.isEmpty(contentName)) {
				UIUtils.showToast(R.string.new_register_type_company_user_name);
				return;
			}

			int length = contentName.length();
			for (int i = 0; i < length; i++) {
				char word = contentName.charAt(i);
				if (!CommonUtils.isChar(word) && !CommonUtils.isChinese(String.valueOf(word))) {
					UIUtils.showToast(R.string.new_register_type_company_user_name_tip);
					return;
				}
			}
		}

		// Example: code "12345" is rejected as too short; "123456" or anything longer passes this
		// check.
		if (!CommonUtils.isMobileNumber(mobile)) {
			UIUtils.showToast(R.string.account_error);
		} else if (StringUtils.isEmpty(getSession().mBindMobileToken)) {
			UIUtils.showToast(R.string.sms_verify_code_get);
		} else if (code.length() < 6) {
			UIUtils.showToast(R.string.sms_verify_code_error);
		} else {
			if (getSession().mUser.isCompany()) {
				httpRequest(RequestFactory.modifyContentInfo(contentName, code, getSession().mBindMobileToken), R.string.request_bind);
			} else {
				// Personal accounts whose number the server reported as already in use bind
				// directly; otherwise a password must be chosen first.
				if (isExitMobile) {
					httpRequest(RequestFactory.bindMobile(code, getSession().mBindMobileToken), R.string.request_bind);
				} else {
					setWxLoginBindMobilePwd();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.send_sms_code:
				handleSendCode();
				break;

			case R.id.mobile_clear:
				mMobileEditText.setText("");
				break;

			case R.id.code_clear:
				mSmsCodeEditText.setText("");
				break;

			case R.id.username_clear:
				mUserNameEditText.setText("");
				break;

			case R.id.submit:
				submit();
				break;
		}
	}

	@Override
	protected void onHttpSuccess(URL url, Object data) {
		switch (url) {
			// The image is fetched on a new thread because network calls on the main thread are
			// refused by Android; the result comes back through handlerImgCode.
			case GET_TEMP_CODE_STEP_ONE:
				if (data != null) {
					tempCode = (String) data;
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

			// Closes the image dialog, disables the send button and starts the countdown with a
			// first tick in one second, then keeps the token that submit requires.
			case GET_SMS_VERIFY_CODE:
				UIUtils.showToast(R.string.send_sms_verify_code_success);
				dialogImgCode.dismiss();
				setSendSmsCodeButtonEnabled(false);
				mHandler.sendEmptyMessageDelayed(MESSAGE_SEND_SMS_CODE_COUND_DOWN, 1000);
				String token = (String) data;
				getSession().mBindMobileToken = token;
				break;

			case VERIFY_MOBILE: {
				// With a stored WeChat login token the flow continues even when the number is
				// already in use; without one, a used number stops here with a toast.
				isExitMobile = (Boolean) data;
				String wechatToken = mPreference.getAccessTokenFromWechatLogin();
				if (!StringUtils.isEmpty(wechatToken)) {
					handleSendImgCode();
				} else {
					if (isExitMobile) {
						UIUtils.showToast(R.string.account_already_used);
					} else {
						handleSendImgCode();
					}
				}
				break;
			}

			// Both the bind and the company-info change end here; only a true reply does anything.
			case BIND_MOIBLE:
			case MODIFY_COMPANY_INFO:
				boolean success = (Boolean) data;
				if (success) {
					if (getSession().mUser.isCompany()) {
						UIUtils.showToast(R.string.new_modify_tel_success_tip);
					}
					// The password fields are set only once setWxLoginBindMobilePwd has run, so
					// their presence marks the path that still needs a password request; its reply
					// arrives as WX_SET_PASSWORD.
					if (pwdEditText != null && surePwdEditText != null) {
						if (!StringUtils.isEmpty(pwdEditText.getText().toString()) && !StringUtils.isEmpty(surePwdEditText.getText().toString())) {
							httpRequest(RequestFactory.wxSetPwd(surePwdEditText.getText().toString().trim()), false);
						}
					} else {
						UIUtils.showToast(R.string.bind_mobile_success);

						// The session is updated and the token cleared before finishing, so the
						// stored user shows the new number and the token cannot be sent twice.
						getSession().mUser.mobile = mMobile;
						getSession().mBindMobileToken = null;

						Intent intent = new Intent();
						intent.putExtra("extra.mobile", mMobile);
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				}
				break;

			case WECHAT_BIND:
				SocialLoginData result = (SocialLoginData) data;
				// canDirectLogin means the server already returned login data, so the user is
				// signed in and the screen closes with the mobile number.
				if (result.canDirectLogin()) { // 直接登录
					LoginSuccessData loginSuccessData = result.loginSuccessData;
					UIUtils.showToast(R.string.bind_mobile_success);

					onGetUserInfoBySocial(loginSuccessData);

					Intent intent = new Intent();
					intent.putExtra("extra.mobile", mMobileEditText.getText().toString().trim());
					setResult(Activity.RESULT_OK, intent);
					finish();
				} else { // 设置密码
					// Otherwise the password screen gets the temporary token and mobile; when it
					// returns RESULT_OK, onActivityResult closes this screen too.
					Intent intent = new Intent(this, UserSetPasswardActivity.class);
					intent.putExtra("tempPwdToken", result.tempToken);
					intent.putExtra("mobile", mMobileEditText.getText().toString().trim());
					startActivityForResult(intent, REQUESTCODE_SOCIAL_LOGIN_SUCCESS);
				}
				break;

			case WX_SET_PASSWORD:
				// Reply to the password request sent after a successful bind; the session is
				// updated, the login data is passed to both user-info handlers, and the screen
				// closes.
				UIUtils.showToast(R.string.bind_mobile_success);

				LoginSuccessData loginSuccessData = (LoginSuccessData) data;
				getSession().mUser.mobile = mMobile;
				getSession().mUser.contactPhone = mMobile;
				getSession().mBindMobileToken = null;

				onGetUserInfoBySocial(loginSuccessData);
				onGetUserInfo(loginSuccessData);

				Intent intent = new Intent();
				intent.putExtra("extra.mobile", mMobile);
				setResult(Activity.RESULT_OK, intent);
				finish();

				break;
		}
	}

	@Override
	protected void onHttpError(URL url, String errorCode, String errorMessage) {
		switch (url) {
			// A failed SMS request fetches a fresh picture for the same tempCode, so the user can
			// try another image code in the open dialog.
			case GET_SMS_VERIFY_CODE:
				UIUtils.showToast(errorMessage);

				try {
					new Thread(new Runnable() {

						@Override
						public void run() {
							getImgCode(150, 60, tempCode);
						}
					}).start();
				} catch (Exception e) {
				}
				break;

			case BIND_MOIBLE:
				UIUtils.showToast(errorMessage);
				break;
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only an OK result from the password screen closes this one; other results leave it open.
    	switch (requestCode) {
	    	case REQUESTCODE_SOCIAL_LOGIN_SUCCESS:
	    		if (resultCode == RESULT_OK) {
					setResult(RESULT_OK);
					finish();
				}
	    		
    	}
    	
    }
	
	private void requestTempCodeStepOne() {
		// Reply arrives as GET_TEMP_CODE_STEP_ONE and carries the tempCode needed for the image
		// fetch.
		httpRequest(RequestFactory.getTempCodeStepOne(), true);
	}

	/**
	 * Runs on a background thread: it form-encodes size and code, POSTs them to the image
	 * endpoint, decodes a 200 response into a bitmap and hands it to handlerImgCode, since views
	 * may only be changed on the main thread.
	 */
	private InputStream getImgCode(int width, int heigh, String code) {
		InputStream is = null;
		Map<String, Object> requestParamsMap = new HashMap<String, Object>();
		requestParamsMap.put("width", width);
		requestParamsMap.put("height", heigh);
		requestParamsMap.put("code", code);
		StringBuffer params = new StringBuffer();
		PrintWriter out = null;
		BufferedReader in = null;
		StringBuffer result = new StringBuffer();
		HttpURLConnection con = null;
		// 组织请求参数
		Iterator<Map.Entry<String, Object>> it = requestParamsMap.entrySet().iterator();
		// Each entry adds "key=value&"; the last "&" is then removed, giving e.g.
		// "width=150&height=60&code=..." in the map's iteration order.
		while (it.hasNext()) {
			Map.Entry<String, Object> element = (Map.Entry<String, Object>) it.next();
			params.append(element.getKey());
			params.append("=");
			params.append(element.getValue());
			params.append("&");
		}
		if (params.length() > 0) {
			params.deleteCharAt(params.length() - 1);
		}
		try {
			java.net.URL realUrl = new java.net.URL(URL.GET_IMG_VERIFY_CODE_URL.getUrl());
			// 打开和URL之间的连接
			con = (HttpURLConnection) realUrl.openConnection();
			// 设置通用的请求属性
			con.setRequestProperty("accept", "*/*");
			con.setRequestProperty("connection", "Keep-Alive");
			// 设置POST方式
			con.setRequestProperty("Content-Length", String.valueOf(params.length()));
			// Setting setDoOutput(true) makes HttpURLConnection send the body as a POST.
			con.setDoOutput(true);
			con.setDoInput(true);
			// 获取URLConnection对象对应的输出流
			out = new PrintWriter(con.getOutputStream());
			// 发送请求参数
			out.write(params.toString());
			// flush输出流的缓冲
			out.flush();
			int state = con.getResponseCode();
			// Responses other than 200 are dropped without a message, and the dialog keeps its
			// previous picture.
			if (state == 200) {
				is = con.getInputStream();
				imgCodebitmap = BitmapFactory.decodeStream(is);
				Message msg = new Message();
				msg.what = HANDLER_REQUEST_CODE;
				msg.obj = imgCodebitmap;
				handlerImgCode.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {// 使用finally块来关闭输出流、输入流
			con.disconnect();
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return is;
	}

	/**
	 * Built while the activity is constructed on the main thread, so its messages run on the main
	 * looper where the ImageView may be changed.
	 */
	Handler handlerImgCode = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HANDLER_REQUEST_CODE:
					mImgCodeImg.setImageBitmap((Bitmap) msg.obj);
					break;
			}
		}

	};
	protected Dialog dialogImgCode;
	private ImageView mImgCodeImg;
	private EditText mImgCodeEditText;
	private ImageButton mClearImgCodeButton;

	/**
	 * Each call builds a new dialog and asks for a new tempCode, so every send click starts with a
	 * fresh picture.
	 */
	protected void handleSendImgCode() {
		requestTempCodeStepOne();
		dialogImgCode = new Dialog(this, R.style.no_title_dialog);
		View view = getLayoutInflater().inflate(R.layout.dialog_img_vertify_code, null);
		mImgCodeImg = (ImageView) view.findViewById(R.id.img_code_iv);
		mImgCodeEditText = (EditText) view.findViewById(R.id.img_code_edit);
		mClearImgCodeButton = (ImageButton) view.findViewById(R.id.img_code_clear);
		// Attaching the shared watcher makes edits here recompute the send and submit buttons.
		mImgCodeEditText.addTextChangedListener(new EditTextWather(R.id.img_code_edit));
		Button cancel = (Button) view.findViewById(R.id.cancel);
		Button sure = (Button) view.findViewById(R.id.ok);

		// The image code must be exactly 4 characters after trimming; empty input and other
		// lengths get different toasts.
		sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (StringUtils.isEmpty(mImgCodeEditText.getText().toString().trim())) {
					UIUtils.showToast(R.string.sms_verify_code_can_not_empty);
				} else if (mImgCodeEditText.getText().toString().trim().length() != 4) {
					UIUtils.showToast(R.string.sms_verify_code_error);
				} else {
					requestGetSmsVerifyCode();
				}
			}

		});
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogImgCode.dismiss();
			}

		});

		mClearImgCodeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mImgCodeEditText.setText("");
			}

		});

		// Tapping the picture fetches a new image for the current tempCode on a background thread.
		mImgCodeImg.setOnClickListener(new OnClickListener() {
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

		// The dialog is four fifths of the screen width in integer math, e.g. 1080 * 4 / 5 = 864
		// pixels.
		dialogImgCode.setContentView(view,
				new LayoutParams(DeviceUtils.getScreenWidth(this) * 4 / 5, LayoutParams.WRAP_CONTENT));
		dialogImgCode.setCancelable(true);
		// Back still closes the dialog, but a touch outside it does not.
		dialogImgCode.setCanceledOnTouchOutside(false);
		dialogImgCode.show();
	}
	
	/**
	 * Null until the password dialog has been built; the BIND_MOIBLE handling tests them to decide
	 * whether a password request must follow.
	 */
	private EditText pwdEditText, surePwdEditText;
	
	/**
	 * Collects a new password before binding: 6 to 20 characters, confirmed by a matching second
	 * entry.
	 */
	protected void setWxLoginBindMobilePwd() {

		final Dialog dialogPwd = new Dialog(this, R.style.no_title_dialog);
		View view = getLayoutInflater().inflate(R.layout.dialog_pwd_layout, null);
		pwdEditText = (EditText) view.findViewById(R.id.pwd_edit);
		surePwdEditText = (EditText) view.findViewById(R.id.sure_pwd_edit);
		Button sure = (Button) view.findViewById(R.id.ok);

		sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (StringUtils.isEmpty(pwdEditText.getText().toString().trim())) {
					UIUtils.showToast(R.string.new_wx_set_pwd_hint);
				} else if (pwdEditText.getText().toString().trim().length() < 6 || pwdEditText.getText().toString().trim().length() > 20) {
					UIUtils.showToast(R.string.edit_password_error);
				} else {

					if (StringUtils.isEmpty(surePwdEditText.getText().toString().trim())) {
						UIUtils.showToast(R.string.new_wx_set_pwd_sure_hint);
					} else if (!surePwdEditText.getText().toString().trim().equals(pwdEditText.getText().toString().trim())) {
						// On a mismatch both boxes are cleared so the user types both again.
						UIUtils.showToast(R.string.new_wx_set_pwd_resut);
						pwdEditText.setText("");
						surePwdEditText.setText("");
					} else {
						dialogPwd.dismiss();
						// Only the bind is sent here, with the SMS code and session token; the
						// password itself goes out in wxSetPwd once the bind succeeds.
						httpRequest(RequestFactory.bindMobile(mSmsCodeEditText.getText().toString().trim(), getSession().mBindMobileToken), true);
					}
				}
			}

		});

		dialogPwd.setContentView(view,
				new LayoutParams(DeviceUtils.getScreenWidth(this) * 4 / 5, LayoutParams.WRAP_CONTENT));
		dialogPwd.setCancelable(true);
		dialogPwd.setCanceledOnTouchOutside(false);
		dialogPwd.show();
	}

}
