/*
 * Maps a request exception to player-facing text. SocketTimeoutException is itself an IOException,
 * so it is tested first. An IOException's own message wins over the generic hint.
 */
package com.melvilia.gamesdk.pro.http;

import android.text.TextUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * 把请求异常转成给玩家看的提示
 */
public class ErrorHandler {

    public static String getErrorMessage(Throwable e) {
        if (e instanceof SocketTimeoutException) {
            return "网络连接超时，请稍后再试";
        }
        if (e instanceof IOException) {
            return TextUtils.isEmpty(e.getMessage()) ? "网络异常，请检查网络" : e.getMessage();
        }
        return "请求失败，请稍后再试";
    }
}
