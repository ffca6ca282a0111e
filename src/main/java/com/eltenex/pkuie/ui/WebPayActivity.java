/*
 * Shows a payment page in a WebView and watches where it navigates. The first navigation whose URL
 * starts with the return address settles the outcome through onPayReturn, which shows a toast,
 * sets the result on success and finishes.
 */
package com.eltenex.pkuie.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eltenex.lib.utils.UIUtils;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseActivity;
import com.eltenex.pkuie.ui.order.PaySuccessActivity;
import com.eltenex.service.bean.ServiceInfo;
import com.eltenex.service.request.URL;

/**
 * 支付宝网页支付：加载服务器返回的支付页面（PAY_BY_ALIPAY_WEB 的文本回复 extra.data，网址或 HTML）。
 * 只有页面跳转到返回地址 PAY_ALIPAY_NOTIFY_URL 且带 result=success 时才算支付成功：返回 RESULT_OK 和
 * pay_result=success，有 extra.service.info 时打开支付成功界面；跳到返回地址但未成功时提示支付失败，
 * 直接返回则按未支付关闭。extra.type 为 200 时是充值。
 */
public class WebPayActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTitleViewWithBack(R.string.alipay_web_pay_title);
		addContentView(R.layout.activity_webview);
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops the WebView from loading the return address itself. A URL
				// with result=success counts as paid; result=fail or a missing result parameter
				// does not, and ends in the failure toast.
				if (url.startsWith(URL.PAY_ALIPAY_NOTIFY_URL.getUrl())) {
					onPayReturn("success".equals(Uri.parse(url).getQueryParameter("result")));
					return true;
				}
				return false;
			}
		});
		String data = getIntent().getStringExtra("extra.data");
		// Text starting with "http" is loaded as a URL. Anything else is loaded as an HTML
		// document whose relative links resolve against PAY_BY_ALIPAY_WEB.
		if (data.startsWith("http")) {
			webView.loadUrl(data);
		} else {
			webView.loadDataWithBaseURL(URL.PAY_BY_ALIPAY_WEB.getUrl(), data, "text/html", "utf-8", null);
		}
	}

	private void onPayReturn(boolean paid) {
		if (paid) {
			// extra.type defaults to 100, so only an explicit 200 picks the recharge message.
			UIUtils.showToast(getIntent().getIntExtra("extra.type", 100) == 200 ? R.string.recharge_success : R.string.pay_success);
			// No result is set on failure or on a plain back press, so the caller then sees the
			// activity's default RESULT_CANCELED.
			setResult(RESULT_OK, new Intent().putExtra("pay_result", "success"));
			ServiceInfo serviceInfo = (ServiceInfo) getIntent().getSerializableExtra("extra.service.info");
			if (serviceInfo != null) {
				startActivity(new Intent(this, PaySuccessActivity.class).putExtra("extra.service.info", serviceInfo));
			}
		} else {
			UIUtils.showToast(R.string.notice_pay_fail);
		}
		finish();
	}
}
