/*
 * Gives the login screen its starting mode and the account-login switch from the config saved
 * under LOGINDATA. getInstance reloads from preferences on every call, so callers see the latest
 * saved config. With no context or nothing saved, the earlier values stay: mode "0" and account
 * login allowed at first.
 */
package com.zennolio.game.sdk.config;

import com.zennolio.game.sdk.XXSDKContext;
import com.zennolio.gamesdk.net.model.LoginConfigBean;
import com.zennolio.gamesdk.utils.SPUtils;

/**
 * 登录弹窗的初始配置，取自上次登录后服务器下发并保存的登录配置（LOGINDATA）；没有时先显示快速注册
 */
public class SdkInitConfig {
    private static SdkInitConfig instance;
    /** 登录方式："1" 先显示账号登录；从不为 null */
    public String loginMode = "0";
    private boolean accountLoginDisabled;

    public static SdkInitConfig getInstance() {
        if (instance == null) {
            instance = new SdkInitConfig();
        }
        // Reloading on each call, not only once at creation, lets a config saved after the first
        // call take effect.
        instance.load();
        return instance;
    }

    private void load() {
        if (XXSDKContext.getContext() == null) {
            return;
        }
        LoginConfigBean.Data data = (LoginConfigBean.Data) SPUtils.getObj(XXSDKContext.getContext(), "LOGINDATA", null, LoginConfigBean.Data.class);
        // When nothing is saved, both fields keep their earlier values instead of being reset.
        if (data != null) {
            loginMode = data.getLoginMode() == null ? "0" : data.getLoginMode();
            accountLoginDisabled = data.isAccountLoginDisabled();
        }
    }

    public boolean isAccountLoginDisabled() {
        return accountLoginDisabled;
    }
}
