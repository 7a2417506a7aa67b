/*
 * Opens an address in the SDK's web screen. start launches this Activity with the address in the
 * "url" extra, and a null caller does nothing.
 */
package com.melvilia.gamesdk.c.webview;

import android.app.Activity;
import android.content.Intent;

import com.zennolio.gamesdk.activity.XxCommonWebActivity;

/**
 * 在页面内打开一个网址，例如服务条款
 */
public class WebViewActivity extends XxCommonWebActivity {

    public static void start(Activity activity, String url) {
        if (activity == null) {
            return;
        }
        activity.startActivity(new Intent(activity, WebViewActivity.class).putExtra("url", url));
    }
}
