/*
 * A singleton over the float ball. show hands off to FloatViewManager, and hide clears both the
 * ball and the shared FloatWindow that CouponFloatEntry uses for the event window.
 */
package com.zennolio.gamesdk.floatview;

import android.app.Activity;

/**
 * 悬浮球的登录入口：登录成功后显示在游戏界面上，重新登录前收起
 */
public class FloatEntry {
    private static FloatEntry instance;

    public static FloatEntry getInstance() {
        if (instance == null) {
            instance = new FloatEntry();
        }
        return instance;
    }

    /**
     * 登录成功：在游戏界面显示悬浮球
     */
    public void show(Activity activity) {
        FloatViewManager.getInstance().show(activity);
    }

    /**
     * 登录前：收起上一个账号的悬浮球和活动浮窗
     */
    public void hide() {
        // The ball and its menu are removed first, then the event window.
        FloatViewManager.getInstance().dismiss();
        FloatWindow.getInstance().hide();
    }
}
