/*
 * Stand-in for the QQ / WeChat open-platform sign-in SDK (not the real one). There is no QQ or
 * WeChat app here, so each sign-in is granted at once to this device's user: the user's openid
 * for each app id is kept in the app's preferences (later sign-ins name the same user), QQ answers
 * with a new access token, WeChat with a one-time code "openid.nonce" that the game-server
 * stand-in reads back. As with the QQ app, the answer comes back through onActivityResult, posted
 * on the main thread; a cancelled result (not RESULT_OK) drops the sign-in without an answer.
 */
package com.zennolio.thirdlogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.zennolio.thirdlogin.pojo.AuthRespBean;

import java.security.SecureRandom;

public class OauthApi {
    static final int REQUEST_QQ_LOGIN = 11101;
    static final int REQUEST_WX_LOGIN = 11102;

    private static OauthApi instance;
    private final SharedPreferences prefs;
    private final String wxAppId;
    private final String qqAppId;
    private final SparseArray<OauthAPICallback> pending = new SparseArray<OauthAPICallback>();
    private final SecureRandom random = new SecureRandom();

    private OauthApi(Context context, String wxAppId, String qqAppId) {
        this.prefs = context.getApplicationContext().getSharedPreferences("thirdlogin", Context.MODE_PRIVATE);
        this.wxAppId = wxAppId;
        this.qqAppId = qqAppId;
    }

    public static void initialize(Context context, String wxAppId, String qqAppId) {
        instance = new OauthApi(context, wxAppId, qqAppId);
    }

    public static OauthApi getInstance() {
        return instance;
    }

    public void loginWithQQ(OauthAPICallback callback) {
        Intent data = new Intent();
        data.putExtra("openid", openId("qq_" + qqAppId));
        data.putExtra("access_token", randomHex());
        answer(REQUEST_QQ_LOGIN, data, callback);
    }

    public void loginWithWXByRespCode(OauthAPICallback callback) {
        Intent data = new Intent();
        data.putExtra("code", openId("wx_" + wxAppId) + "." + randomHex());
        answer(REQUEST_WX_LOGIN, data, callback);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        OauthAPICallback callback = pending.get(requestCode);
        if (callback == null) {
            return;
        }
        pending.remove(requestCode);
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_QQ_LOGIN) {
            callback.onOauthCallback(new AuthRespBean(data.getStringExtra("openid"), data.getStringExtra("access_token")));
        } else {
            callback.onOauthCallback(new AuthRespBean(data.getStringExtra("code"), ""));
        }
    }

    /** The user grants the sign-in: the result arrives as the app's activity result would. */
    private void answer(final int requestCode, final Intent data, OauthAPICallback callback) {
        pending.put(requestCode, callback);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onActivityResult(requestCode, Activity.RESULT_OK, data);
            }
        });
    }

    private String openId(String key) {
        String openId = prefs.getString(key, null);
        if (openId == null) {
            openId = randomHex().toUpperCase();
            prefs.edit().putString(key, openId).apply();
        }
        return openId;
    }

    private String randomHex() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            sb.append(Integer.toHexString(random.nextInt(16)));
        }
        return sb.toString();
    }
}
