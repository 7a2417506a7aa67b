/*
 * Thin wrappers over XxLoadingDialog: showLoading opens its loading box with a fixed text and
 * hideLoading cancels it, so pair every show with a hide.
 */
package com.melvilia.gamesdk.c.utils;

import android.content.Context;

import com.zennolio.gamesdk.widget.XxLoadingDialog;

/**
 * 请求时的加载框，同一时间只显示一个
 */
public class LoadingUtils {

    public static void showLoading(Context context) {
        XxLoadingDialog.showDialogForLoading(context, "加载中...");
    }

    public static void hideLoading() {
        XxLoadingDialog.cancelDialogForLoading();
    }
}
