/*
 * Holds only the callback interface through which the auto-login loading dialog reports what the
 * user chose.
 */
package com.zennolio.gamesdk.dialog;

/**
 * 自动登录（账号切换 loading）弹窗的回调
 */
public class SwitchAccountHelper {

    public interface SwitchAccountCallback {
        /** 点击了“切换账号”：改为打开登录弹窗 */
        void onSwitchAccount();

        /** 倒计时结束：用保存的账号登录 */
        void onLoadingFinish();
    }
}
