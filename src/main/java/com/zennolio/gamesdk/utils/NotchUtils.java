/*
 * Finds the notch size in pixels. On newer systems it reads the window's display cutout; otherwise
 * it asks RomUtils' per-manufacturer check and uses the status bar height. hasNotch only tests
 * that size for being positive.
 */
package com.zennolio.gamesdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import com.zennolio.game.sdk.XXSDKContext;

/**
 * 刘海屏判断与刘海高度
 */
public class NotchUtils {

    public static boolean hasNotch(Context context) {
        return getNotchHeight(context) > 0;
    }

    /**
     * Android 9 起取窗口的 DisplayCutout 最大安全边距；更早的厂商刘海屏按状态栏高度算，无刘海为 0
     */
    public static int getNotchHeight(Context context) {
        // A context that is not an Activity falls back to the current activity, which may be null.
        Activity activity = context instanceof Activity ? (Activity) context : XXSDKContext.getCurrentActivity();
        if (Build.VERSION.SDK_INT >= 28 && activity != null && activity.getWindow() != null) {
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            // Root insets are null until the decor view is attached; the result is then 0, and the
            // older route is not tried.
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout != null) {
                // The largest side wins: for example, safe insets of top 80, bottom 0, left 0 and
                // right 0 give 80.
                return Math.max(Math.max(cutout.getSafeInsetTop(), cutout.getSafeInsetBottom()),
                        Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight()));
            }
            return 0;
        }
        if (!RomUtils.hasNotchScreen()) {
            return 0;
        }
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
