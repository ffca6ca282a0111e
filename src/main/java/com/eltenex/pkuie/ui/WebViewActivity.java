/*
 * Picks a URL and an optional title from extra.from and loads the URL in a JavaScript-enabled
 * WebView. When no title was chosen, the page's own title replaces the title-bar text as it
 * arrives. Fixed pages get their URL from getPageUrl, which derives the server host from the API
 * URL.
 */
package com.eltenex.pkuie.ui;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseActivity;
import com.eltenex.service.bean.Banner;
import com.eltenex.service.request.URL;

/**
 * 网页界面。extra.from 选择页面：1 使用条款（用户协议）、2 帮助、3 关于、5 奖励、7 发布说明、8 奖学金、9 系统消息的活动页，
 * 这些页面在服务器主机的 page/ 下，标题取网页自己的标题；4 为 extra.banner 的网页（网址为 data，标题为 title）；
 * 6 为 extra.url 指定的链接，标题为 extra.title。
 */
public class WebViewActivity extends BaseActivity {

	/** extra.from 对应的页面路径，null 表示网址由调用方给出 */
	private static final String[] PAGES = { null, "page/terms", "page/help", "page/about", null, "page/reward", null,
			"page/publish", "page/scholarship", "page/message" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int from = getIntent().getIntExtra("extra.from", 0);
		String title = null;
		String url = null;
		if (from == 4) {
			Banner banner = (Banner) getIntent().getSerializableExtra("extra.banner");
			// The banner's data must be a String URL, since it is cast directly.
			title = banner.title;
			url = (String) banner.data;
		} else if (from == 6) {
			title = getIntent().getStringExtra("extra.title");
			url = getIntent().getStringExtra("extra.url");
		} else if (from > 0 && from < PAGES.length) {
			url = getPageUrl(PAGES[from]);
		}
		addTitleViewWithBack(title);
		addContentView(R.layout.activity_webview);
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// 链接在本界面内打开
		webView.setWebViewClient(new WebViewClient());
		// This is also true for 4 or 6 when the given title is null, so those pages then use the
		// page title too.
		final boolean usePageTitle = title == null;
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String pageTitle) {
				if (usePageTitle) {
					setTitleMiddleText(pageTitle);
				}
			}
		});
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	/**
	 * 服务器主机上的页面：接口网址去掉接口路径即为主机
	 */
	public static String getPageUrl(String path) {
		String apiUrl = URL.LOGIN.getUrl();
		// Requires LOGIN's full URL to end with its path. With a full URL of 30 characters and a
		// path of 9, the first 21 characters are kept and the page path is appended to them.
		return apiUrl.substring(0, apiUrl.length() - URL.LOGIN.getPath().length()) + path;
	}
}
