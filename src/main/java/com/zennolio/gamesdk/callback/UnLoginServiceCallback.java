/*
 * onNext carries no data; onError gives a code and a message.
 */
package com.zennolio.gamesdk.callback;

/** 退出登录（注销会话）的结果 */
public interface UnLoginServiceCallback {
    void onError(int code, String message);

    void onNext();
}
