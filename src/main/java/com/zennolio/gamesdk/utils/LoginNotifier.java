/*
 * Sends the logged-in signal on greenrobot's default EventBus, so every registered subscriber
 * receives it at once.
 */
package com.zennolio.gamesdk.utils;

import com.zennolio.mobile.eventbus.LoginEvent;

import de.greenrobot.event.EventBus;

/**
 * 登录完成的通知：发出 LoginEvent(1)，订阅它的登录弹窗随之关闭
 */
public class LoginNotifier {

    public static void postLoggedIn() {
        EventBus.getDefault().post(new LoginEvent(1));
    }
}
