/*
 * Two helpers: the device id that XxHttpUtils sends as uuid, and a tap debouncer that keeps its
 * last time in one static field.
 */
package com.zennolio.gamesdk.statistics.util;

import android.content.Context;
import android.provider.Settings;

public class Util {
    private static long lastClickTime;

    /** The device's id, sent as uuid. */
    public static String getDeviceParams(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can be null, so an empty string is returned in that case.
        return id == null ? "" : id;
    }

    /** True for a tap within the given milliseconds of the previous one. */
    public static boolean isFastDoubleClick(long interval) {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < interval;
        // The time is updated on every call, even a rejected one. With interval 500, taps 300 ms
        // apart all count as fast after the first.
        lastClickTime = now;
        return fast;
    }
}
