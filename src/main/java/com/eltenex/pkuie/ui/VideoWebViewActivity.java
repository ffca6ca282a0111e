/*
 * Hosts a JavaScript-enabled WebView for an embedded video page and ties the page to the
 * activity's lifecycle: onPause and onResume pause and resume the WebView, and onDestroy destroys
 * it.
 */
package com.eltenex.pkuie.ui;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseActivity;

/**
 * 视频网页（内嵌播放器页面）：加载 extra.url，标题为 extra.title；离开界面时暂停，关闭时销毁网页以停止播放
 */
public class VideoWebViewActivity extends BaseActivity {

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addVideoPlayTitleView(getIntent().getStringExtra("extra.title"));
		addContentView(R.layout.activity_webview);
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.loadUrl(getIntent().getStringExtra("extra.url"));
	}

	@Override
	protected void onPause() {
		super.onPause();
		mWebView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mWebView.onResume();
	}

	@Override
	protected void onDestroy() {
		mWebView.destroy();
		super.onDestroy();
	}
}
