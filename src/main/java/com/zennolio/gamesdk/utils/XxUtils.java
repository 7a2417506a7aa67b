/*
 * Static helpers that read the SDK context's resources and display. They cover resource ids by
 * name, screen size in pixels, orientation, a tall-screen test, and one stored string read through
 * SPUtils.
 */
package com.zennolio.gamesdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.DisplayMetrics;

import com.zennolio.game.sdk.XXSDKContext;

/**
 * Resources by name, screen size and orientation, and the saved account.
 */
public class XxUtils {

    /** The id of a resource looked up by its type and name in the SDK's context. */
    public static int addRInfo(String type, String name) {
        return addRInfo(XXSDKContext.getContext(), type, name);
    }

    public static int addRInfo(Context context, String type, String name) {
        // Looks the name up in the context's own package at run time; an unknown name returns 0.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /** The height of the app's area, without the navigation bar. */
    public static int getScreenHeightWithOutNavBar(Activity activity) {
        Point size = new Point();
        // getSize measures the area apps can draw in rather than the full panel.
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size.y;
    }

    /** Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2). */
    public static int getScreenOrientation(Context context) {
        // Any value other than landscape, including undefined, counts as portrait.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
    }

    /** A screen whose long side is at least twice its short side. */
    public static boolean isAllScreenDevice(Context context) {
        int w = getScreenWidth(context);
        int h = getScreenHeight(context);
        // Example: 1080x2160 gives 2160 >= 2159.5, which is true; 1080x1920 gives 1920 >= 2159.5,
        // which is false. The half pixel keeps an exact 2:1 screen in.
        return Math.max(w, h) >= 2f * Math.min(w, h) - 0.5f;
    }

    /** A stored value, e.g. the last account ("xinxin_account") and its password. */
    public static String getStringKeyForValue(Context context, String key) {
        // A key that was never stored gives "".
        return (String) SPUtils.get(context, key, "");
    }
}
