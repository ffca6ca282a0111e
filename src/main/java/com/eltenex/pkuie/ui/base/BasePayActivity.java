/*
 * A base screen where the user picks a payment method and pays, with subclasses supplying the
 * order details and the submit action. onCreate reads the intent extras and then builds the option
 * list in initView. Tapping a row updates the check marks, mPayType and the card-input visibility,
 * then calls the matching abstract hook. payByAlipay signs an order string and runs the Alipay
 * PayTask on a worker thread. It posts the raw result to mPayHandler, which parses the status and
 * closes the screen with RESULT_OK on success. Other payment routes either hand off to
 * WebPayActivity or come back through onActivityResult.
 */
package com.eltenex.pkuie.ui.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.utils.UIUtils;
import com.eltenex.lib.view.NoScrollListView;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.WebPayActivity;
import com.eltenex.service.Session;
import com.eltenex.service.adapter.PayListAdapter;
import com.eltenex.service.bean.PayInfo;
import com.eltenex.service.bean.ServiceInfo;
import com.eltenex.service.pay.alipay.BaseHelper;
import com.eltenex.service.pay.alipay.ResultChecker;
import com.eltenex.service.pay.alipay.Rsa;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Silences the lint warning for mPayHandler, an anonymous Handler that keeps a reference to this
 * activity.
 */
@SuppressLint("HandlerLeak")
public abstract class BasePayActivity extends BaseTaskActivity implements
		android.view.View.OnClickListener, PayListAdapter.OnItemCheckedChangeListener {

	public NoScrollListView mListView;
	protected View mPayWayView;
	protected View mCardRechargeView;
	/**
	 * Defaults to 5 in onCreate and is rewritten to 5, 1 or 4 by the row position chosen in
	 * onItemCheckedChange; protected so subclasses can read the current choice.
	 */
	protected int mPayType = 0;
	protected EditText mNumberEditText;
	protected EditText mPasswordEditText;
	private PayListAdapter mAdapter;
	private ProgressDialog mProgress;
	private LinearLayout mPayContentView;
	private TextView mPayLabelTextView;
	private Button mSubmitButton;

	/**
	 * Both flags come from intent extras in onCreate and decide in initView whether the card row
	 * is offered.
	 */
	private boolean courseFlag = false;
	private String questionFlag = null;
	private Session session;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_pay_base);
		// Matches row 0, which initView marks checked, so the default type and the visible
		// selection agree before any tap.
		mPayType = 5;
		courseFlag = this.getIntent().getBooleanExtra("extra.is.course", false);
		questionFlag = this.getIntent().getStringExtra("questionAware");
		session = getSession();

		initView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Ignores the request code; only a "pay_result" extra equal to "success" closes the screen
		// with RESULT_OK, and a null intent or any other value leaves it open.
		if (data != null) {
			String result = data.getStringExtra("pay_result");
			if ("success".equals(result)) {
				setResult(Activity.RESULT_OK);
				finish();
			}
		}
	}

	@Override
	public void onItemCheckedChange(PayInfo info, int position) {
		// 改变单选框状态
		if (!info.isChecked) {
			// Rechecks every row by comparing icon ids, so the tapped row becomes the single
			// checked one because each row is built from a different drawable.
			for (int i = 0; i < mAdapter.getCount(); i++) {
				PayInfo payInfo = mAdapter.getItem(i);
				payInfo.isChecked = payInfo.iconResId == info.iconResId;
			}
			mAdapter.notifyDataSetChanged();
		}
		// 点击之后回调相应方法
		switch (position) {
		// Cases follow list positions, and position 2 exists only when initView added the card
		// row.
		case 0: //weixin app
			mPayType = 5;
			mCardRechargeView.setVisibility(View.GONE);
			onWeiXinpayApp();
			break;
		case 1: // alipay app
			mPayType = 1;
			mCardRechargeView.setVisibility(View.GONE);
			onAlipayApp();
			break;
		case 2: // card code
			mPayType = 4;
			mCardRechargeView.setVisibility(View.VISIBLE);
			onCardSelected();
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the clear button only while the trimmed text is non-empty; INVISIBLE rather than GONE
	 * keeps the field layout from shifting.
	 */
	protected class TextChangedListener implements TextWatcher {
		private View clearButton;

		public TextChangedListener(View clearButton) {
			this.clearButton = clearButton;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			clearButton
					.setVisibility(s != null && !StringUtils.isEmpty(s.toString().trim()) ? View.VISIBLE : View.INVISIBLE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.number_clear:
			// Setting empty text fires afterTextChanged, which hides this clear button again.
			mNumberEditText.setText("");
			break;
		case R.id.password_clear:
			mPasswordEditText.setText("");
			break;
		case R.id.submit:
			submit();
			break;
		default:
			break;
		}
	}

	/**
	 * Hooks called after the row change, once mPayType and the card view visibility are already
	 * updated.
	 */
	protected abstract void onCardSelected();

	protected abstract void onAlipayApp();

	protected abstract void onAlipayWeb();
	
	protected abstract void onWeiXinpayApp();

	private void initView() {
		mPayContentView = (LinearLayout) findViewById(R.id.pay_content);
		mPayWayView = findViewById(R.id.listview_layout);
		mListView = (NoScrollListView) findViewById(R.id.listview);
		mSubmitButton = (Button) findViewById(R.id.submit);

		mPayLabelTextView = (TextView) findViewById(R.id.pay_label);
		// Types 100 and 200 pick different label and button strings; any other value keeps the
		// layout's own text.
		if (type() == 100) {
			mPayLabelTextView.setText(R.string.select_pay_way_label);
			mSubmitButton.setText(R.string.new_order_go_pay);

		} else if (type() == 200) {
			mPayLabelTextView.setText(R.string.select_recharge_way_label);
			mSubmitButton.setText(R.string.submit_button_pay);
		}
		mSubmitButton.setOnClickListener(this);

		int[] iconResIds = { R.drawable.pay_icon_weixin_pay, R.drawable.pay_icon_alipay_app, R.drawable.scholarship };
		String[] nameResIds = getResources().getStringArray(
				R.array.pay_name_array);
		String[] descriptionResIds = getResources().getStringArray(
				R.array.pay_description_array);

		List<PayInfo> list = new ArrayList<PayInfo>();
		
		// 非课程支付或从答疑页面跳转支付页面时，只显示微信支付和支付宝支付
		int arrayLength;
		// Adds the last (card) row only for a course payment with no questionAware extra. Example:
		// extra.is.course true and no questionAware gives 3 rows, any other case gives 2.
		if(!courseFlag){
			arrayLength = iconResIds.length - 1;
		} else {
			if(!StringUtils.isEmpty(questionFlag)){
				arrayLength = iconResIds.length - 1;
			}else{
				arrayLength = iconResIds.length;
			}
		}
		
		// The name and description arrays are read at the same index as the icons, so each needs
		// at least arrayLength entries.
		for (int i = 0; i < arrayLength; i++) {
			PayInfo info = new PayInfo();
			info.iconResId = iconResIds[i];
			info.name = nameResIds[i];
			info.description = descriptionResIds[i];
			info.isChecked = i == 0;
			list.add(info);
		}
		mAdapter = new PayListAdapter(this, list);
		mListView.setAdapter(mAdapter);
		mAdapter.setOnItemCheckedChangeListener(this);
		// 卡支付
		mNumberEditText = (EditText) findViewById(R.id.number);
		mPasswordEditText = (EditText) findViewById(R.id.password);
		mCardRechargeView = findViewById(R.id.card_recharge_layout);
		View numberClearButton = findViewById(R.id.number_clear);
		View passwordClearButton = findViewById(R.id.password_clear);
		numberClearButton.setOnClickListener(this);
		passwordClearButton.setOnClickListener(this);
		// Each field gets its own watcher bound to its own clear button.
		mNumberEditText.addTextChangedListener(new TextChangedListener(numberClearButton));
		mPasswordEditText.addTextChangedListener(new TextChangedListener(passwordClearButton));
		mNumberEditText.setHint(R.string.card_course_number_hint);
		mPasswordEditText.setHint(R.string.card_course_password_hint);
	}

	/**
	 * Lets a subclass add its own section, full width, into pay_content; it only works after
	 * super.onCreate has run initView.
	 */
	protected void addPayContentView(int layoutResID) {
		mPayContentView.addView(getLayoutInflater().inflate(layoutResID, null),
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	protected void payByAlipayWeb(String data) {
		Intent intent = new Intent(this, WebPayActivity.class);
		intent.putExtra("extra.type", type());
		intent.putExtra("extra.data", data);
		// Started without a result request and followed by finish, so the outcome never returns to
		// onActivityResult here.
		startActivity(intent);
		finish();
	}
	
	protected void payByAlipayWeb(String data, ServiceInfo serviceInfo) {
		Intent intent = new Intent(this, WebPayActivity.class);
		intent.putExtra("extra.type", type());
		intent.putExtra("extra.data", data);
		intent.putExtra("extra.service.info", serviceInfo);
		startActivity(intent);
		finish();
	}

	// 调用银联支付
	protected void payByUnionpay(String unionpayID) {
		// The result is read back in onActivityResult through the "pay_result" extra.
		UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null,
				unionpayID, "00");
	}

	// 调用支付宝支付
	protected void payByAlipay(String alipayID, String subject, String body,
			String price, String notify_url) {
		try {
			// The signature covers only the order string; the sign and sign_type pairs are
			// appended afterwards, giving order&sign="…"&sign_type="RSA".
			String strOrderInfo = getOrderInfo(alipayID, subject, body, price, notify_url);
			String signType = getSignType();
			String strSign = sign(signType, strOrderInfo);
			// URL-encoded so that the signature's characters keep their meaning inside the &
			// separated string.
			strSign = URLEncoder.encode(strSign, "UTF-8");
			String info = strOrderInfo + "&sign=" + "\"" + strSign + "\"" + "&" + getSignType();

			// PayTask.pay blocks until the payment finishes, so it runs off the main thread and
			// hands its result to mPayHandler as message 1.
			Runnable payRunnable = new Runnable() {

				@Override
				public void run() {
					// 构造PayTask 对象
					PayTask alipay = new PayTask(BasePayActivity.this);
					// 调用支付接口
					String result = alipay.pay(info);

					// 处理交易结果
					Message msg = new Message();
					msg.what = 1;
					msg.obj = result;
					mPayHandler.sendMessage(msg);
				}
			};

			// 在子线程中调用
			Thread payThread = new Thread(payRunnable);
			payThread.start();

		} catch (Exception e) {
			// Only failures while building, signing or encoding land here; errors inside the
			// worker thread are not caught by this block.
			UIUtils.showToast(R.string.remote_call_failed);
		}
	}

	/**
	 * Created on the main thread during field initialisation, so its messages are handled on the
	 * main thread, where dialogs and finish can run.
	 */
	private Handler mPayHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				String strRet = (String) msg.obj;
				switch (msg.what) {

				case 1: {
					try {
						// 获取alipay_result's status 信息
						String status = "resultStatus={";
						// Takes the text between "resultStatus={" and "};memo=". Example:
						// "resultStatus={9000};memo={}" gives start 0+14=14 and end 18, so status
						// is "9000". A missing marker makes substring throw, and the catch below
						// then shows the raw result.
						int imemoStart = strRet.indexOf("resultStatus=");
						imemoStart += status.length();
						int imemoEnd = strRet.indexOf("};memo=");
						status = strRet.substring(imemoStart, imemoEnd);

						ResultChecker resultChecker = new ResultChecker(strRet);
						// A checkSign value of 1 shows the sign-failure dialog; any other value
						// goes on to the status test.
						int retVal = resultChecker.checkSign();
						// 验签失败
						if (retVal == 1) {
							BaseHelper
									.showDialog(
											BasePayActivity.this,
											getString(R.string.alipay_notice),
											getResources()
													.getString(
															R.string.check_sign_failed),
											android.R.drawable.ic_dialog_alert);
						} else {

							// Only status "9000" closes the screen; any other status leaves it
							// open with no message.
							if (status.equals("9000")) {
								// Reads the Session's questionFlag, not this activity's field.
								// When it is set, the screen returns a "questionAware" extra and
								// skips the success toast.
								if(!StringUtils.isEmpty(session.questionFlag)){
									Intent intent = new Intent();
									intent.putExtra("questionAware", "questionAware");
					                setResult(RESULT_OK, intent);
									finish();
								}else{
									toast();
					                setResult(RESULT_OK);
									finish();
								}
								
								
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
						// Any parse or check failure shows the raw result string to the user
						// instead.
						BaseHelper.showDialog(BasePayActivity.this,
								getString(R.string.alipay_notice), strRet,
								R.drawable.infoicon);
					}

				}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	private String getOrderInfo(String orderSn, String subject, String body,
			String price, String notify_url) {
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + "YOUR_ALIPAY_PARTNER_ID"
				+ "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller=" + "\"" + "YOUR_ALIPAY_SELLER_ID" + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + orderSn + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + notify_url + "\"";

		// Pairs are joined as key="value" with & and no escaping of the values, in the same order
		// as they are added above.
		return orderInfo;
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	private String getSignType() {
		// Returns a whole key=value pair, so payByAlipay appends it unchanged after the signature.
		return "sign_type=\"RSA\"";
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param signType
	 *            签名方式
	 * @param content
	 *            待签名订单信息
	 */
	private String sign(String signType, String content) {
		// The signType argument is not used; the content is signed with the key string given
		// inline.
		return Rsa.sign(content, "YOUR_ALIPAY_PRIVATE_KEY");
	}

	/**
	 * check whether the partner and seller ids are configured.
	 * 检查商户信息是否已配置
	 * 
	 */
	private boolean checkInfo() {
		String partner = "YOUR_ALIPAY_PARTNER_ID";
		String seller = "YOUR_ALIPAY_SELLER_ID";
		if (partner == null || partner.length() <= 0 || seller == null
				|| seller.length() <= 0)
			return false;

		return true;
	}

	private void closeProgress() {
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Routes a dialog cancel to this activity's back-key handling; the null event is accepted
	 * because onKeyDown here checks only the key code.
	 */
	public static class AlixOnCancelListener implements
			DialogInterface.OnCancelListener {
		Activity mcontext;

		public AlixOnCancelListener(Activity context) {
			mcontext = context;
		}

		public void onCancel(DialogInterface dialog) {
			mcontext.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyDown = false;
		// Back finishes with an animation and consumes the key; every other key returns false
		// without calling Activity.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithAnimation();
			isKeyDown = true;
		}
		return isKeyDown;
	}

	public void onDestroy() {
		super.onDestroy();

		try {
			// mProgress can be null here; the empty catch absorbs the resulting exception.
			mProgress.dismiss();
		} catch (Exception e) {
		}

	}

	protected abstract void submit();

	/**
	 * Called from initView during onCreate, so implementations must not depend on subclass fields
	 * set after super.onCreate.
	 */
	protected abstract int type();

	private void toast() {
		// Uses the same 100/200 split as initView, and no toast is shown for other types.
		switch (type()) {
		case 100:
			UIUtils.showToast(R.string.pay_success);
			break;

		case 200:
			UIUtils.showToast(R.string.recharge_success);
			break;
		default:
			break;
		}
	}

}
