/*
 * Opens one page of a web address. start packs the url, page name and lock flag into the intent.
 * pageUrl rebuilds the address with the page and session appended, and onBackPressed uses the lock
 * to refuse closing. The parent XxCommonWebActivity supplies webView.
 */
package com.zennolio.skin.redpacket.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import com.zennolio.gamesdk.activity.XxCommonWebActivity;
import com.zennolio.gamesdk.net.status.XxBaseInfo;

/**
 * 红包皮肤（及混合SDK）的网页：打开 url 上的某个页面
 */
public class XxWebActivity_redpacket extends XxCommonWebActivity {
    /**
     * 登录返回的 next_step 对应的页面：公告、礼包、红包
     */
    public static final String PAGE_ANNOUNCEMENT = "announcement";
    public static final String PAGE_GIFT_BAG = "gift_bag";
    public static final String PAGE_RED_PACKET = "red_packet";

    /**
     * Copied from the intent in onCreate; false when the extra is absent.
     */
    private boolean locked;

    public static void start(Context context, String url, String page) {
        start(context, url, page, false);
    }

    /**
     * @param locked true 时返回键不能关闭页面（必须在页面内完成，如强制实名）
     */
    public static void start(Context context, String url, String page, boolean locked) {
        Intent intent = new Intent(context, XxWebActivity_redpacket.class)
                .putExtra("url", url)
                .putExtra("page", page)
                .putExtra("locked", locked);
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity needs a new task, or
            // Android throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the flag is already set while the parent's creation runs.
        locked = getIntent().getBooleanExtra("locked", false);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String pageUrl() {
        return buildUrl(getIntent().getStringExtra("url"), getIntent().getStringExtra("page"));
    }

    /**
     * 页面名和当前会话作为参数拼在地址后面
     */
    private static String buildUrl(String url, String page) {
        // A null url becomes an empty address. For example, url "index", page "gift_bag" and an
        // open session give index?page=gift_bag&phpsessid= followed by the session id, with values
        // encoded by Uri.Builder.
        Uri.Builder builder = Uri.parse(url == null ? "" : url).buildUpon();
        if (!TextUtils.isEmpty(page)) {
            builder.appendQueryParameter("page", page);
        }
        if (XxBaseInfo.gSessionObj != null) {
            builder.appendQueryParameter("phpsessid", XxBaseInfo.gSessionObj.getSessionid());
        }
        return builder.build().toString();
    }

    /** 锁定时返回键只在页面内后退，不关闭页面 */
    @Override
    public void onBackPressed() {
        // When locked and with no page history, the press is dropped; with history, or when
        // unlocked, the parent handles it.
        if (webView.canGoBack() || !locked) {
            super.onBackPressed();
        }
    }
}
