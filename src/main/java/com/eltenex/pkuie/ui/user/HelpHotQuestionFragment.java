/*
 * Shows the help web page in a WebView inside this tab. The first load starts at view creation,
 * and only when the network is available. reload shows the loading indicator and starts the page
 * load, and the WebViewClient hides the indicator once a page finishes.
 */
package com.eltenex.pkuie.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eltenex.lib.utils.SystemUtils;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ServiceApplication;
import com.eltenex.pkuie.ui.WebViewActivity;
import com.eltenex.pkuie.ui.base.BaseFragment;

/**
 * 常见问题页签：显示设置里“帮助”打开的帮助网页
 */
public class HelpHotQuestionFragment extends BaseFragment {

    private WebView mWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        addContentView(inflater, R.layout.activity_webview);
        mWebView = (WebView) view.findViewById(R.id.webview);
        // The client is installed before any call to reload, so the first page's finish event is
        // caught and the indicator is hidden.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                hideLoading();
            }
        });
        // 无网络时 addContentView 已显示网络连接失败视图，网络恢复后点击它由 reload 加载
        if (SystemUtils.isNetworkAvailable(ServiceApplication.getContext())) {
            reload();
        }
        return view;
    }

    @Override
    protected void reload() {
        showLoading();
        mWebView.loadUrl(WebViewActivity.getPageUrl("page/help"));
    }
}
