/*
 * Keeps key/value settings in one private SharedPreferences file. put picks the typed setter from
 * the value's runtime class, and get picks the typed getter from the default's class. putObj and
 * getObj wrap objects as JSON strings through JsonUtils. Writes and reads of a key must use
 * matching types, because SharedPreferences raises a ClassCastException when a value put as one
 * type is read as another.
 */
package com.zennolio.gamesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's stored settings; a value's type follows its default.
 */
public class SPUtils {
    private static final String FILE = "xinxin_sdk";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Other types go in as their text: a Double 1.5, for example, is stored as "1.5" and
            // comes back only as a String. A null value removes the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates memory at once and writes to disk in the background, so a later get
        // already sees the value.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = sp(context);
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }

    /** An object stored as JSON. */
    public static void putObj(Context context, String key, Object value) {
        put(context, key, JsonUtils.toJson(value));
    }

    public static Object getObj(Context context, String key, Object defaultValue, Class<?> clazz) {
        String json = sp(context).getString(key, null);
        // A missing key, or text that JsonUtils cannot parse into clazz, gives defaultValue.
        if (json == null) {
            return defaultValue;
        }
        try {
            return JsonUtils.fromJson(json, clazz);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
