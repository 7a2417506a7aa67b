/*
 * Keeps one static ProgressDialog at a time. Showing a new one first dismisses the previous one,
 * and cancelling clears the field.
 */
package com.zennolio.gamesdk.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The loading dialog shown while a request runs.
 */
public class XxLoadingDialog {
    private static ProgressDialog dialog;

    public static void showDialogForLoading(Context context, String msg) {
        cancelDialogForLoading();
        try {
            dialog = new ProgressDialog(context);
            dialog.setMessage(msg);
            // Not cancelable, so neither back nor outside taps close it; only
            // cancelDialogForLoading does.
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
            // If creating or showing fails, the field stays null, so cancel has nothing to
            // dismiss.
            dialog = null;
        }
    }

    public static void cancelDialogForLoading() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog = null;
        }
    }
}
