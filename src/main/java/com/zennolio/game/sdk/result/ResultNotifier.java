/*
 * Turns real-name and phone-binding outcomes into result codes 40 to 44 and passes each one, with
 * a message, to XXSDK.onResult. Authentication success and failure wrap a number and the message
 * in a small JSON string. Close and bind results pass plain text.
 */
package com.zennolio.game.sdk.result;

import com.zennolio.game.sdk.XXSDK;

import org.json.JSONObject;

/**
 * 把实名认证、绑定手机的结果通过 XXSDK.onResult 告诉游戏
 */
public class ResultNotifier {
    /** 实名认证成功，msg 为 {"adult":1成年/2未成年,"msg":...} */
    public static final int AUTHENTICATION_SUCCESS = 40;
    /** 实名认证失败，msg 为 {"code":...,"msg":...} */
    public static final int AUTHENTICATION_FAIL = 41;
    /** 实名认证窗口点了关闭 */
    public static final int AUTHENTICATION_CLOSE = 42;
    public static final int BIND_PHONE_SUCCESS = 43;
    public static final int BIND_PHONE_FAIL = 44;

    private static ResultNotifier instance;

    public static ResultNotifier getInstance() {
        if (instance == null) {
            instance = new ResultNotifier();
        }
        return instance;
    }

    public void onAuthenticationSuccess(int adult, String msg) {
        XXSDK.getInstance().onResult(AUTHENTICATION_SUCCESS, json("adult", adult, msg));
    }

    public void onAuthenticationFail(int code, String msg) {
        XXSDK.getInstance().onResult(AUTHENTICATION_FAIL, json("code", code, msg));
    }

    public void onAuthenticationClose() {
        XXSDK.getInstance().onResult(AUTHENTICATION_CLOSE, "authentication close");
    }

    /** ret 1 为绑定成功 */
    public void onBindPhoneResult(int ret, String msg) {
        // Any ret other than 1, such as 0 or -1, reports 44 with msg unchanged.
        XXSDK.getInstance().onResult(ret == 1 ? BIND_PHONE_SUCCESS : BIND_PHONE_FAIL, msg);
    }

    /**
     * Example: key "adult", value 1 and msg "ok" give {"adult":1,"msg":"ok"}. A null msg leaves
     * out the msg key, and if put throws, whatever was added so far is still returned.
     */
    private static String json(String key, int value, String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put(key, value);
            json.put("msg", msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
