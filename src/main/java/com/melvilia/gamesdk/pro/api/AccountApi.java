/*
 * Sends account requests to the server's base URL, each tagged with the session id from
 * SessionManager. RawCallback adapts the HTTP layer's callback to HttpCallback. bindPhone wraps
 * RawCallback so that a successful reply first marks the session and user as bound and only then
 * reaches the caller.
 */
package com.melvilia.gamesdk.pro.api;

import com.melvilia.gamesdk.c.utils.ResponseUtils;
import com.melvilia.gamesdk.pro.http.HttpCallback;
import com.melvilia.gamesdk.pro.manager.SessionManager;
import com.zennolio.gamesdk.net.http.CommomCallBack;
import com.zennolio.gamesdk.net.http.XxHttpUtils;

import java.io.IOException;

/**
 * 账号相关请求，带上已登录会话发给游戏服务器
 */
public class AccountApi {

    /**
     * 给手机号发送短信验证码，type 为用途，例如 "binding"
     */
    public void sendVerifyCode(String type, String phone, HttpCallback<String> callback) {
        // phpsessid comes from SessionManager. With no one signed in it is an empty string, and
        // the request is still sent.
        XxHttpUtils.getInstance().postBASE_URL()
                .addDo("sendCode")
                .addParams("type", type)
                .addParams("phone", phone)
                .addParams("phpsessid", SessionManager.getInstance().getSessionId())
                .build()
                .execute(new RawCallback(callback));
    }

    /**
     * 用验证码把手机号绑定到当前账号；成功后会话记下已绑定
     */
    public void bindPhone(final String phone, String code, HttpCallback<String> callback) {
        XxHttpUtils.getInstance().postBASE_URL()
                .addDo("bindPhone")
                .addParams("phone", phone)
                .addParams("code", code)
                .addParams("phpsessid", SessionManager.getInstance().getSessionId())
                .build()
                .execute(new RawCallback(callback) {
                    @Override
                    public void onResponse(String body) {
                        if (ResponseUtils.isSuccess(body)) {
                            // Runs before super.onResponse, so the caller's onSuccess already sees
                            // the bound state, and open screens have already received
                            // BindPhoneEvent.
                            SessionManager.getInstance().onPhoneBound(phone);
                        }
                        super.onResponse(body);
                    }
                });
    }

    /**
     * 把应答原文交给 HttpCallback；请求失败按网络异常回调
     */
    private static class RawCallback implements CommomCallBack {
        private final HttpCallback<String> callback;

        RawCallback(HttpCallback<String> callback) {
            this.callback = callback;
        }

        @Override
        public void onResponse(String body) {
            try {
                // An exception thrown by the caller's own handler goes to onError with true, which
                // tells it apart from a failed request.
                callback.onSuccess(body);
            } catch (RuntimeException e) {
                callback.onError(e, true);
            }
        }

        @Override
        public void onFailure(int code, String msg) {
            // The status code is dropped. Wrapping msg in IOException lets ErrorHandler show the
            // server text, or a generic network hint when msg is empty.
            callback.onError(new IOException(msg), false);
        }
    }
}
