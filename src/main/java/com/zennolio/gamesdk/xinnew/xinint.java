package com.zennolio.gamesdk.xinnew;

import android.app.Activity;

import com.zennolio.gamesdk.floatview.FloatViewManager;
import com.zennolio.gamesdk.floatview.FloatWindow;

/**
 * 悬浮球的登录入口：登录成功后显示在游戏界面上，重新登录前收起
 */
public class xinint {
    private static xinint instance;

    public static xinint xinif() {
        if (instance == null) {
            instance = new xinint();
        }
        return instance;
    }

    /**
     * 登录成功：在游戏界面显示悬浮球
     */
    public void xindo(Activity activity) {
        FloatViewManager.getInstance().show(activity);
    }

    /**
     * 登录前：收起上一个账号的悬浮球和活动浮窗
     */
    public void xinnew() {
        FloatViewManager.getInstance().dismiss();
        FloatWindow.getInstance().hide();
    }
}
