/*
 * Resolves resources by type and name through Resources.getIdentifier in the context's own
 * package, so lookups need no generated R fields. A name with no match yields 0, which callers
 * must treat as not found.
 */
package com.melvilia.gamesdk.c.utils;

import android.content.Context;

/**
 * 按名称查找资源 id
 */
public class ResUtils {

    public static int getLayoutId(Context context, String name) {
        return getResId(context, "layout", name);
    }

    public static int getId(Context context, String name) {
        return getResId(context, "id", name);
    }

    public static int getDrawableId(Context context, String name) {
        return getResId(context, "drawable", name);
    }

    public static int getColorId(Context context, String name) {
        return getResId(context, "color", name);
    }

    private static int getResId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
