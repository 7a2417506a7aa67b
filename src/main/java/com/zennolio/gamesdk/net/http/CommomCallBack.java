/*
 * Receives one XxHttpUtils request's outcome: exactly one of the two methods runs, on the main
 * thread.
 */
package com.zennolio.gamesdk.net.http;

/**
 * What XxHttpUtils hands an answer to: the answer's body, or the failure.
 */
public interface CommomCallBack {
    void onResponse(String body);

    /**
     * code is the HTTP status, or -1 when no status was received.
     */
    void onFailure(int code, String msg);
}
