/*
 * Collects identity-verification details from the signed-in user, and turns one shared form into
 * either a teacher form or a company form depending on the session user's role. Each submit method
 * checks its fields locally and then sends them through httpRequest. For companies, the send-code
 * button opens an image-code dialog: a temporary code is requested first, then the image is
 * fetched on a worker thread and posted to handlerImgCode. The typed image code and tempCode then
 * request an SMS code. A successful SMS request stores a token in the session, which the company
 * submission sends later, and starts a 60-second countdown on the button that mHandler drives.
 */
package com.eltenex.pkuie.ui.user;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.eltenex.lib.utils.CommonUtils;
import com.eltenex.lib.utils.DeviceUtils;
import com.eltenex.lib.utils.IDCard;
import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.utils.UIUtils;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseTaskActivity;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class VerifyTeacherCompanyActivity extends BaseTaskActivity{

	/**
	 * Each teacher/company pair of fields below is bound to the same view id in initView, so each
	 * pair is one input that is read under whichever role is active.
	 */
	private EditText mTeacherNameEditText;
	private EditText mCompanyNameEditText;
	private EditText mTeacherVerifyEditText;
	private EditText mCompanyVerifyEditText;
	private EditText mTeacherWorkEditText;
	private EditText mCompanyContentNameEditText;
	private EditText mTeacherProfessionEditText;
	private EditText mCompanyContentTelEditText;
	private EditText mTeacherWorkAgeEditText;
	private EditText mCompanyEmailEditText;
	private EditText mTeacherIntroEditText;	
	private EditText mCompanyIntroEditText;
	
	private LinearLayout mCompanyCodeLayout;
	private LinearLayout mCompanyAddressLayout;
	private EditText mCompanyAddressEditText;
	private EditText mCompanyCodeEditText;
	private Button mCodeBt;
	
	/**
	 * The image-code dialog and its views are rebuilt on every handleSendImgCode call, so these
	 * fields always refer to the most recent dialog.
	 */
	private EditText mImgCodeEditText;
	private ImageButton mClearImgCodeButton;
	
	protected Dialog dialogImgCode;
	private ImageView mImgCodeImg;
	/**
	 * Stays null until a GET_TEMP_CODE_STEP_ONE response sets it; it is then used both to fetch
	 * the image and to request the SMS code.
	 */
	protected String tempCode=null;
	
	/**
	 * This is the message "what" value by which handlerImgCode recognises a decoded image-code
	 * bitmap.
	 */
	private static final int HANDLER_REQUEST_CODE = 100;
	private Bitmap imgCodebitmap=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The role picks which title button and submit method are used; a user who is neither
		// teacher nor company gets no submit button, but the form is still inflated.
		if(getSession().mUser.isTeacher()){
			addTextButtonTitleViewWithBack(R.string.verify_cell_teacher, R.string.submit, new OnClickListener() {
				@Override
				public void onClick(View v) {
					submitTeacherVerify();
				}
			});
		}else if(getSession().mUser.isCompany()){
			addTextButtonTitleViewWithBack(R.string.verify_cell_company, R.string.submit, new OnClickListener() {
				@Override
				public void onClick(View v) {
					submitCompanyVerify();
				}
			});
		}
		addContentView(R.layout.activity_new_verify_teacher_company);
		initView();
	}
	
	private void initView(){
		
		//老师相关
		mTeacherNameEditText = (EditText) findViewById(R.id.new_person_name_et);
		mCompanyNameEditText = (EditText) findViewById(R.id.new_person_name_et);		
		mTeacherVerifyEditText = (EditText) findViewById(R.id.new_person_number_et);
		mCompanyVerifyEditText=(EditText) findViewById(R.id.new_company_pro_et);
		
		mTeacherWorkEditText = (EditText) findViewById(R.id.new_person_work_et);
		mCompanyContentNameEditText = (EditText) findViewById(R.id.new_person_work_et);
		
		mTeacherProfessionEditText = (EditText) findViewById(R.id.new_person_profession_et);
		mCompanyContentTelEditText = (EditText) findViewById(R.id.new_person_profession_et);
		mTeacherWorkAgeEditText = (EditText) findViewById(R.id.new_person_work_age_et);
		mCompanyEmailEditText = (EditText) findViewById(R.id.new_person_work_age_et);
		mTeacherIntroEditText = (EditText) findViewById(R.id.verify_edit);
		mCompanyIntroEditText = (EditText) findViewById(R.id.verify_edit);
		mCompanyAddressLayout = (LinearLayout) findViewById(R.id.address_ll);
		mCompanyAddressEditText = (EditText) findViewById(R.id.new_person_address_et);
		mCompanyCodeLayout = (LinearLayout) findViewById(R.id.new_company_code_ll);	
		mCodeBt=(Button) findViewById(R.id.send_sms_code);
		mCompanyCodeEditText=(EditText) findViewById(R.id.new_company_code_et);
		
		// Company mode shows the property, address and SMS-code rows, hides the teacher ID field,
		// and limits the phone field to numeric input.
		if (getSession().mUser.isCompany()) {
			// 公众号视图
			mCompanyNameEditText.setHint(R.string.new_company_verify_name_hint);
			mCompanyVerifyEditText.setVisibility(View.VISIBLE);
			mCompanyVerifyEditText.setHint(R.string.new_company_verify_property_hint);
			mCompanyContentNameEditText.setHint(R.string.new_company_verify_content_name_hint);
			mCompanyContentTelEditText.setHint(R.string.new_company_verify_content_tel_hint);
			mCompanyEmailEditText.setHint(R.string.new_company_verify_email_hint);
			mCompanyAddressLayout.setVisibility(View.VISIBLE);
			mCompanyAddressEditText.setHint(R.string.new_company_verify_address_hint);
			mCompanyIntroEditText.setHint(R.string.new_company_verify_edit_hint);
			mCompanyCodeLayout.setVisibility(View.VISIBLE);
			//隐藏老师信息
			mTeacherVerifyEditText.setVisibility(View.GONE);
			// The length filter caps the phone at 11 digits, and the button and submit checks
			// reject fewer than 11, so only exactly 11 digits pass; a 10-digit entry gets the
			// error toast.
			mCompanyContentTelEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
			// 限制电话号码长度
			mCompanyContentTelEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		} else {
			mCompanyCodeLayout.setVisibility(View.GONE);
			mTeacherVerifyEditText.setVisibility(View.VISIBLE);
		}
		// Both checks run before any network call, so the dialog and the temporary-code request
		// only start for an 11-digit phone.
		mCodeBt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//判断是否输入了电话号码
				if(StringUtils.isEmpty(mCompanyContentTelEditText.getText().toString())){
					UIUtils.showNormalToast(R.string.new_company_verify_content_tel_tip);
					return;
				}else if(mCompanyContentTelEditText.getText().toString().length()<11){
					UIUtils.showNormalToast(R.string.new_company_verify_content_tel_error_tip);
					return;
				}else{
					//已经输入了
					handleSendImgCode();			
				}
			
			}
		});

		
	}
	
	/**
	 * The checks run in order and stop at the first failure with its toast; only when all pass is
	 * the request sent, and its result is handled in onHttpSuccess under VERIFY_TEACHER_NEW.
	 */
	private void submitTeacherVerify(){
		
		//判断老师姓名
		if(StringUtils.isEmpty(mTeacherNameEditText.getText().toString())){
            UIUtils.showNormalToast(R.string.verify_user_toast_name);
            return;
        }else {
        	int length= mTeacherNameEditText.getText().toString().length();
        	// Every character must pass CommonUtils.isChar or CommonUtils.isChinese; one character
        	// that fails both stops the submission.
        	for(int i=0;i<length;i++){
        		 char word=mTeacherNameEditText.getText().toString().charAt(i);
        		 if(!CommonUtils.isChar(word)&&!CommonUtils.isChinese(String.valueOf(word))){
        			 UIUtils.showToast(R.string.new_teacher_verify_name_tip);
        			 return;
        		 }
        	}
        }
		//判断老师认证码
		if (StringUtils.isEmpty(mTeacherVerifyEditText.getText().toString())) {
            UIUtils.showNormalToast(R.string.verify_user_toast_number);
            return;
        } else if (!new IDCard().verify(mTeacherVerifyEditText.getText().toString())) {
        	UIUtils.showToast(R.string.verify_user_toast_number_error);
            return;
        }
		
		//判断老师单位名称
		if(StringUtils.isEmpty(mTeacherWorkEditText.getText().toString())){
            UIUtils.showNormalToast(R.string.new_teacher_verify_work_tip);
            return;
        }
		
		//判断老师职称
		if(StringUtils.isEmpty(mTeacherProfessionEditText.getText().toString())){
            UIUtils.showNormalToast(R.string.new_teacher_verify_work_profession_tip);
            return;
        }
		
		//判断老师工作年限
		if(StringUtils.isEmpty(mTeacherWorkAgeEditText.getText().toString())){
            UIUtils.showNormalToast(R.string.new_teacher_verify_work_age_tip);
            return;
        }
		
		//老师简历
		if (mTeacherIntroEditText.getText().toString().length()<10) {
			UIUtils.showNormalToast("简历不能太简单哦");
			return;
		}
		
		httpRequest(RequestFactory.verifyTeacherNew(mTeacherNameEditText.getText().toString(), 
					mTeacherVerifyEditText.getText().toString(), mTeacherWorkEditText.getText().toString(), 
					mTeacherProfessionEditText.getText().toString(), mTeacherWorkAgeEditText.getText().toString(),
					mTeacherIntroEditText.getText().toString()), R.string.request_uploading);

	}
	
	/**
	 * The checks run in order name, property, contact name, characters of the contact name, phone,
	 * SMS code, email, intro; the address is sent without any check, so it may be empty.
	 */
	private void submitCompanyVerify(){
		
		// 判断公众号名称
		if (StringUtils.isEmpty(mCompanyNameEditText.getText().toString())) {
			UIUtils.showNormalToast(R.string.new_company_verify_name_tip);
			return;
		} else if (StringUtils.isEmpty(mCompanyVerifyEditText.getText().toString())) {
			// 判断公众号性质为空
			UIUtils.showNormalToast(R.string.new_company_verify_verify_tip);
			return;
		} else if (StringUtils.isEmpty(mCompanyContentNameEditText.getText().toString())) {
			// 判断公众号联系人姓名为空
			UIUtils.showNormalToast(R.string.new_company_verify_content_name_tip);
			return;
		}else{
			//判断联系人姓名是否合法
			int length= mCompanyContentNameEditText.getText().toString().length();
        	for(int i=0;i<length;i++){
        		 char word=mCompanyContentNameEditText.getText().toString().charAt(i);
        		 if(!CommonUtils.isChar(word)&&!CommonUtils.isChinese(String.valueOf(word))){
        			 UIUtils.showToast(R.string.new_teacher_verify_name_tip);
        			 return;
        		 }
        	}
		}
		// 判断公众号联系人电话为空
		if (StringUtils.isEmpty(mCompanyContentTelEditText.getText().toString())) {
			UIUtils.showNormalToast(R.string.new_company_verify_content_tel_tip);
			return;
		} else if (mCompanyContentTelEditText.getText().toString().length()<11) {
			//判断联系人电话是否合法
			UIUtils.showNormalToast(R.string.new_company_verify_content_tel_error_tip);
			return;
		} else if ((StringUtils.isEmpty(mCompanyCodeEditText.getText().toString()))) {
			//判断验证码是否为空
			UIUtils.showNormalToast(R.string.sms_verify_code_can_not_empty);
			return;
		} else if ((mCompanyCodeEditText.getText().toString().length()<6)) {
			//判断验证码是否合法
			UIUtils.showNormalToast(R.string.sms_verify_code_error);
			return;
		} else if (StringUtils.isEmpty(mCompanyEmailEditText.getText().toString())) {
			// 判断联系人邮箱是否为空
			UIUtils.showNormalToast(R.string.new_company_verify_content_email_tip);
			return;
		} else if (!CommonUtils.isEmail(mCompanyEmailEditText.getText().toString())) {
			// 判断联系人邮箱是否合法
			UIUtils.showNormalToast(R.string.mail_error);
			return;
		} else if (mCompanyIntroEditText.getText().toString().length()<10) {
			// 判断公众号简介是否合法
			UIUtils.showNormalToast("公众号介绍不能太简单哦");
			return;
		}
		// The session token passed here is written by the GET_SMS_VERIFY_CODE success branch,
		// which pairs it with the SMS code typed into mCompanyCodeEditText.
		httpRequest(
				RequestFactory.verifyCompanyNew(mCompanyNameEditText.getText().toString(), 
						mCompanyVerifyEditText.getText().toString(),mCompanyContentNameEditText.getText().toString(),
						mCompanyEmailEditText.getText().toString(), mCompanyAddressEditText.getText().toString(),
						mCompanyIntroEditText.getText().toString(),getSession().mVerifyCompanyToken, 
						mCompanyCodeEditText.getText().toString()), R.string.request_uploading);	

	}

	
	@Override
	protected void onHttpSuccess(URL url, Object data) {
		switch (url) {
		// On success the image dialog closes, the button is disabled, and the first countdown tick
		// is queued one second later; the returned data is cast to String and kept as the company
		// token.
		case GET_SMS_VERIFY_CODE:
			UIUtils.showToast(R.string.send_sms_verify_code_success);
			dialogImgCode.dismiss();
            mHandler.sendEmptyMessageDelayed(0, 1000);
            setSendSmsCodeButtonEnabled(false);
            String token = (String) data;
            getSession().mVerifyCompanyToken=token;
            break;
		case VERIFY_TEACHER_NEW:
			// The data is cast to Boolean; on true, the local validation state is set to 2 and the
			// screen closes, and on false nothing visible happens.
			if((Boolean) data){
				UIUtils.showNormalToast(R.string.new_teacher_verify_ing_notice);
				getSession().mUser.isTeacherValidated = 2;	
				finish();
			}
			break;
		case VERIFY_COMPANY_NEW:
			if((Boolean) data){
				UIUtils.showNormalToast(R.string.new_company_verify_ing_notice);
				getSession().mUser.identityVerify = 2;
				finish();
			}
			break;
		// The temporary code is saved and the 150x60 image is fetched on a new thread, because
		// getImgCode does blocking network I/O; when data is null, control falls through to
		// default and nothing happens.
		case GET_TEMP_CODE_STEP_ONE:
			if(data!=null){
				tempCode=(String)data;
				try {
					new Thread(new Runnable(){
						@Override
						public void run() {
							getImgCode(150, 60, tempCode);
						}

					}).start();
				} catch (Exception e1) {

				}
				return;
			}
		default:
			break;
		}
	}
	
	

	@Override
	protected void onHttpError(URL url, String errorCode, String errorMessage) {
		switch (url) {
		case GET_SMS_VERIFY_CODE:
			if ("20911".equals(errorCode)) {
				UIUtils.showToast(R.string.temporary_verify_code_error_text);
				return;
			} else if("20912".equals(errorCode)){
				UIUtils.showToast(R.string.img_code_verify_code_error_text);
				try {
					new Thread(new Runnable(){
						@Override
						public void run() {
							getImgCode(150, 60, tempCode);
						}
					
					}).start();
				} catch (Exception e1) {
				
				}
				return;
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Its response comes back through onHttpSuccess as GET_TEMP_CODE_STEP_ONE, which then loads
	 * the image.
	 */
	private void requestTempCodeStepOne() {
		httpRequest(RequestFactory.getTempCodeStepOne(), true);
	}
	
	/**
	 * It sends the phone, the typed image code and tempCode together, so the dialog must already
	 * exist and tempCode should have arrived.
	 */
	protected void requestGetSmsVerifyCode() {
		String tel = mCompanyContentTelEditText.getText().toString();
		httpRequest(RequestFactory.getSmsVerifyCode(tel, mImgCodeEditText.getText().toString(), tempCode), false);
	}
	
	
	/**
	 * The temporary-code request is started before the dialog is built; the image fills in later,
	 * when the response arrives and the worker thread posts the bitmap.
	 */
	protected void handleSendImgCode() {
		requestTempCodeStepOne();
		dialogImgCode = new Dialog(VerifyTeacherCompanyActivity.this,
				R.style.no_title_dialog);
		View view = getLayoutInflater().inflate(
				R.layout.dialog_img_vertify_code, null);
		mImgCodeImg = (ImageView) view
				.findViewById(R.id.img_code_iv);
		mImgCodeEditText = (EditText) view
				.findViewById(R.id.img_code_edit);
		mClearImgCodeButton = (ImageButton) view
				.findViewById(R.id.img_code_clear);

		mImgCodeEditText
				.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s,
							int start, int before, int count) {

					}

					@Override
					public void beforeTextChanged(
							CharSequence s, int start, int count,
							int after) {

					}

					// The clear button is shown only while the trimmed text is non-empty.
					@Override
					public void afterTextChanged(Editable s) {
						String imgCode = mImgCodeEditText
								.getText().toString().trim();
						mClearImgCodeButton.setVisibility(StringUtils
								.isEmpty(imgCode) ? View.GONE
								: View.VISIBLE);
					}
				});

		Button cancel = (Button) view.findViewById(R.id.cancel);
		Button sure = (Button) view.findViewById(R.id.ok);

		// The trimmed image code must be exactly 4 characters, so "ab1" or "ab123" gets the error
		// toast and no request is made.
		sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (StringUtils.isEmpty(mImgCodeEditText.getText()
						.toString().trim())) {
					UIUtils.showToast(R.string.sms_verify_code_can_not_empty);
				} else if (mImgCodeEditText.getText().toString()
						.trim().length() != 4) {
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

		mClearImgCodeButton
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mImgCodeEditText.setText("");
					}
				});

		// Tapping the image fetches a new one with the current tempCode on a background thread.
		mImgCodeImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					new Thread(new Runnable(){
						@Override
						public void run() {
							getImgCode(150, 60, tempCode);
						}

					}).start();
				} catch (Exception e1) {
				}
			}
		});

		// The dialog width is four fifths of the screen, so 1080 pixels gives 864; back closes it,
		// but a touch outside does not.
		dialogImgCode.setContentView(view,
				new ViewGroup.LayoutParams(DeviceUtils
						.getScreenWidth(VerifyTeacherCompanyActivity.this) * 4 / 5,
						ViewGroup.LayoutParams.WRAP_CONTENT));
		dialogImgCode.setCancelable(true);
		dialogImgCode.setCanceledOnTouchOutside(false);
		dialogImgCode.show();
	}
	
	 /**
	  * It builds a form body from width, height and code and POSTs it to GET_IMG_VERIFY_CODE_URL.
	  * On status 200 it decodes the body into imgCodebitmap and posts it to handlerImgCode,
	  * because it runs off the main thread and cannot touch views itself. The stream it returns
	  * has already been read by decodeStream.
	  */
	 protected InputStream getImgCode(int width,int heigh,String code){
			InputStream inputStream = null;  
			Map<String,Object> requestParamsMap = new HashMap<String, Object>();
			requestParamsMap.put("width", width);
			requestParamsMap.put("height", heigh);
			requestParamsMap.put("code", code);
			PrintWriter out = null;  
			BufferedReader in = null;  
			StringBuffer sb = new StringBuffer();  
			HttpURLConnection conn = null;
			StringBuffer params = new StringBuffer();
			try{

			Iterator it = requestParamsMap.entrySet().iterator();  
			while(it.hasNext()){  
			Map.Entry element = (Map.Entry)it.next();
			params.append(element.getKey());  
			        params.append("=");
			        params.append(element.getValue());
			        params.append("&");
				}  
				// This drops the trailing "&"; for 150 and 60 the body holds width=150, height=60
				// and code=tempCode, joined by "&" in HashMap iteration order.
				if(params.length()>0){  
				        params.deleteCharAt(params.length()-1);  
				}  
			        
			java.net.URL realUrl = new java.net.URL(URL.GET_IMG_VERIFY_CODE_URL.getUrl());
			// 打开和URL之间的连接  
			conn = (HttpURLConnection) realUrl.openConnection();
			// 设置通用的请求属性
			conn.setRequestProperty("accept", "*/*");
			conn.setRequestProperty("connection", "Keep-Alive");  
			// Content-Length is set from the character count of the body.
			conn.setRequestProperty("Content-Length", String.valueOf(params.length()));  
			    
						
			// setDoOutput makes HttpURLConnection send the body, which makes the request a POST.
			conn.setDoOutput(true); // 发送POST请求必须设置如下两行  
			conn.setDoInput(true);  
			out = new PrintWriter(conn.getOutputStream());  
						
			out.write(params.toString());  
			out.flush();  
						
			// For any status other than 200, no message is posted and the dialog keeps its current
			// image.
			int code1 = conn.getResponseCode();  
			if(code1==200){
				inputStream = conn.getInputStream();
				imgCodebitmap=BitmapFactory.decodeStream(inputStream);
				Message message= new Message();
				message.what=HANDLER_REQUEST_CODE;
				message.obj=imgCodebitmap;
				handlerImgCode.sendMessage(message);
					
			}
						
			}catch(Exception e){
			e.printStackTrace();
			}finally {
					conn.disconnect();
					try {  
					        if(out!=null){  
					        out.close();  
					    }  
					    if(in!=null){  
					        in.close();  
					    }  
					}catch (IOException ex) {  
					        ex.printStackTrace();  
					    }  
					}  
					return inputStream;  
		}
	 
	@SuppressLint("HandlerLeak")
	Handler handlerImgCode = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_REQUEST_CODE:
				mImgCodeImg.setImageBitmap((Bitmap)msg.obj);
				break;
			default:
				break;
			}
		}
	};
	
	
	/**
	 * Each tick shows the seconds left, counts down once and schedules the next tick;
	 * removeMessages keeps only one tick pending. Starting at 60 with the first tick after one
	 * second, the ticks show 60 down to 1, and at about 61 seconds the text is restored, the
	 * counter reset and the button enabled again.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mSendSmsCodeDelay > 0) {
				mCodeBt.setText(getString(R.string.send_sms_verify_code_format, mSendSmsCodeDelay));
				mSendSmsCodeDelay--;
				mHandler.removeMessages(0);
				mHandler.sendEmptyMessageDelayed(0, 1000);
			} else {
				mCodeBt.setText(R.string.send_sms_verify_code);
				mSendSmsCodeDelay = 60;
				setSendSmsCodeButtonEnabled(true);
			}
		}
	};

	
	/**
	 * The selected state is the inverse of the enabled state, so a disabled button is drawn as
	 * selected during the countdown.
	 */
	private void setSendSmsCodeButtonEnabled(boolean enabled) {
		mCodeBt.setSelected(!enabled);
		mCodeBt.setEnabled(enabled);
	}

	@Override
	protected void onDestroy() {
		// Removing the pending ticks stops the countdown from touching mCodeBt after the activity
		// is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	/**
	 * The number of seconds still to show on the countdown; it is reset to 60 when the countdown
	 * ends.
	 */
	private int mSendSmsCodeDelay = 60;
	
}
