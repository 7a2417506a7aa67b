/*
 * Writes info and error lines to the platform log, every one under the same fixed tag.
 */
package com.zennolio.gamesdk.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "xinxin";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
