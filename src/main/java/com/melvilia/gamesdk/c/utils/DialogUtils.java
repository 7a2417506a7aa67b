/*
 * Shows a dialog only after checking that it and its Activity exist. A null or finishing Activity
 * makes the call do nothing.
 */
package com.melvilia.gamesdk.c.utils;

import android.app.Activity;
import android.app.Dialog;

public class DialogUtils {

    /**
     * 显示弹窗；界面已关闭或正在关闭时不显示
     */
    public static void showDialog(Activity activity, Dialog dialog) {
        if (activity == null || activity.isFinishing() || dialog == null) {
            return;
        }
        dialog.show();
    }
}
