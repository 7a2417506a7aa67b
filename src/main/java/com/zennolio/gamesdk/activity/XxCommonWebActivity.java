/*
 * Full-screen WebView activity that subclasses reuse. onCreate builds and loads the view, pageUrl
 * supplies the address, back walks the page history first, and the WebView is destroyed with the
 * activity.
 */
package com.zennolio.gamesdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zennolio.logreport.LogReportUtils;

/**
 * 通用网页：打开 extra "url"；有 extra "action" 时上报该 key
 */
public class XxCommonWebActivity extends Activity {
    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        // Pages that rely on scripts or local storage only work with these two settings on.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // 页面内的链接仍在本页打开
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String action = getIntent().getStringExtra("action");
        if (!TextUtils.isEmpty(action)) {
            // The report runs on each creation, so an activity that is recreated reports again.
            LogReportUtils.getDefault().onIntervalReport(action);
        }
        webView.loadUrl(pageUrl());
    }

    /** 要打开的地址 */
    protected String pageUrl() {
        // Subclasses override this to choose the address; a missing extra gives null.
        return getIntent().getStringExtra("url");
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // With no page history left, the activity finishes as usual.
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
