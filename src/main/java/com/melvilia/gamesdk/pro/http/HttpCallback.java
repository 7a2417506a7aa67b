/*
 * Implemented by callers of AccountApi, which delivers the raw reply text with T as String.
 */
package com.melvilia.gamesdk.pro.http;

/**
 * 请求结果，在主线程回调。
 * onSuccess 收到服务器应答原文；请求失败，或 onSuccess 自身抛出异常（isOnCallbackError 为 true）时回调 onError。
 */
public interface HttpCallback<T> {
    void onSuccess(T data);

    void onError(Throwable e, boolean isOnCallbackError);
}
