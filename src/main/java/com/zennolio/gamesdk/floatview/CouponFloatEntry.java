/*
 * A lazily created singleton with no state of its own. It hands the activity and event address
 * straight to the shared FloatWindow instance.
 */
package com.zennolio.gamesdk.floatview;

import android.app.Activity;

/**
 * 代金券活动入口：登录后活动开启时在游戏界面显示活动浮窗
 */
public class CouponFloatEntry {
    private static CouponFloatEntry instance;

    public static CouponFloatEntry getInstance() {
        if (instance == null) {
            instance = new CouponFloatEntry();
        }
        return instance;
    }

    /**
     * 显示活动浮窗，点击打开活动地址
     */
    public void show(Activity activity, String url) {
        FloatWindow.getInstance().show(activity, url);
    }
}
