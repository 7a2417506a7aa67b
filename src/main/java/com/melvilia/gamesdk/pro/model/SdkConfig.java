/*
 * Holds the bind-phone mode in a lazily created shared instance. Until it is set the mode is 0, so
 * by default binding can be skipped.
 */
package com.melvilia.gamesdk.pro.model;

/**
 * 绑定手机的方式：1 为强制绑定（不能跳过，只能退出游戏），0 为可以下次再说。
 * 打开绑定手机时按调用方的 isForce 设置（DialogManager.showBindPhone）。
 */
public class SdkConfig {
    private static SdkConfig instance;
    private int bindPhoneMode;

    public static SdkConfig getInstance() {
        if (instance == null) {
            instance = new SdkConfig();
        }
        return instance;
    }

    public int getBindPhoneMode() {
        return bindPhoneMode;
    }

    public void setBindPhoneMode(int bindPhoneMode) {
        this.bindPhoneMode = bindPhoneMode;
    }
}
