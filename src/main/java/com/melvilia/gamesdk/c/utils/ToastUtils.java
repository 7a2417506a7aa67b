/*
 * Shows a short toast on the SDK's application context, which outlives any single Activity. Before
 * init sets that context, or for an empty message, nothing is shown.
 */
package com.melvilia.gamesdk.c.utils;

import android.text.TextUtils;
import android.widget.Toast;

import com.zennolio.game.sdk.XXSDKContext;

public class ToastUtils {

    /**
     * 用 SDK 的应用上下文弹出短提示
     */
    public static void showToast(String msg) {
        if (XXSDKContext.getContext() == null || TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(XXSDKContext.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
