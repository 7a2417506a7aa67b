/*
 * Parses a server reply on each call and answers from it. Success means ret equals 1. A reply that
 * is empty or not JSON counts as failure and gives either an empty message or a parse-failure
 * text.
 */
package com.melvilia.gamesdk.c.utils;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 读取服务器应答 {"ret":1,"msg":"..."}：ret 为 1 表示成功
 */
public class ResponseUtils {

    public static boolean isSuccess(String data) {
        JSONObject json = parse(data);
        // optInt also converts a numeric string, so {"ret":"1"} succeeds, while a missing ret
        // reads as 0 and fails.
        return json != null && json.optInt("ret") == 1;
    }

    public static String getMessage(String data) {
        JSONObject json = parse(data);
        return json == null ? "" : json.optString("msg");
    }

    /**
     * 失败时的提示：服务器的 msg，没有时给出通用提示
     */
    public static String getErrorMessage(String data) {
        JSONObject json = parse(data);
        if (json == null) {
            return "数据解析失败";
        }
        String msg = json.optString("msg");
        return TextUtils.isEmpty(msg) ? "请求失败，请稍后再试" : msg;
    }

    private static JSONObject parse(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            return new JSONObject(data);
        } catch (Exception e) {
            return null;
        }
    }
}
