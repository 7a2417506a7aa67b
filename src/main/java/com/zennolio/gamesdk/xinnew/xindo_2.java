package com.zennolio.gamesdk.xinnew;

import android.app.Activity;

import com.zennolio.gamesdk.floatview.FloatWindow;

/**
 * 代金券活动入口：登录后活动开启时在游戏界面显示活动浮窗
 */
public class xindo_2 {
    private static xindo_2 instance;

    public static xindo_2 xinif() {
        if (instance == null) {
            instance = new xindo_2();
        }
        return instance;
    }

    /**
     * 显示活动浮窗，点击打开活动地址
     */
    public void xindo(Activity activity, String url) {
        FloatWindow.getInstance().show(activity, url);
    }
}
