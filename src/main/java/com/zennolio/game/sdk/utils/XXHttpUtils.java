/*
 * Reads values from the app's manifest meta-data, fetching the whole bundle from the package
 * manager again on every call. Lookups never throw for a missing package or key: strings default
 * to "", ints to 0 and booleans to false.
 */
package com.zennolio.game.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the game's settings from its manifest meta-data.
 */
public class XXHttpUtils {

    public static Bundle getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // An app with no meta-data gets an empty bundle, so get returns null instead of
            // failing.
            return info.metaData == null ? new Bundle() : info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    public static Object getObjectFromMateData(Context context, String key) {
        return getMetaData(context).get(key);
    }

    public static String getStringFromMateData(Context context, String key) {
        Object value = getObjectFromMateData(context, key);
        // A non-string value such as the integer 5 comes back as "5".
        return value == null ? "" : String.valueOf(value);
    }

    public static int getIntFromMateData(Context context, String key) {
        Object value = getObjectFromMateData(context, key);
        // Manifest numbers arrive as Integer or Float objects; a Float such as 2.7 is cut to 2.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            // Text such as " 12 " parses to 12 after trimming; anything unparsable gives 0.
            return value == null ? 0 : Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean getBooleanFromMateData(Context context, String key) {
        Object value = getObjectFromMateData(context, key);
        // A missing key becomes the text "null", which parses to false. Only the text "true", in
        // any letter case, gives true.
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value));
    }
}
