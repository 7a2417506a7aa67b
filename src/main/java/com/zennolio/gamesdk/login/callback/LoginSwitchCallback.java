/*
 * Called by LoginBaseView when one of its switch links is clicked.
 */
package com.zennolio.gamesdk.login.callback;

/**
 * 登录弹窗内切换视图的回调：账号登录、账号注册、手机登录
 */
public interface LoginSwitchCallback {

    void toAccountLogin();

    void toRegister();

    void toPhoneLogin();
}
