/*
 * Thin wrapper around one shared Gson instance, which is thread-safe, for converting objects to
 * JSON and back.
 */
package com.zennolio.gamesdk.utils;

import com.google.gson.Gson;

public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }
}
