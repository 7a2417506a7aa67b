/*
 * Asks the server to end the session with a "logout" request. On success it clears the global
 * XxBaseInfo session and reports back through the caller's UnLoginServiceCallback; on failure it
 * only passes the error on.
 */
package com.zennolio.gamesdk.utils;

import android.content.Context;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.callback.UnLoginServiceCallback;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.BaseData;
import com.zennolio.gamesdk.net.model.LoginReturn;
import com.zennolio.gamesdk.net.status.XxBaseInfo;

/**
 * 退出登录：服务器结束当前会话，成功后清除本地会话
 */
public class LogoutUtils {
    public static void logout(Context context, final UnLoginServiceCallback callback) {
        // With neither a session nor a user, phpsessid goes out as an empty string, as uname does
        // whenever the session is null.
        LoginReturn session = XxBaseInfo.gSessionObj;
        //没有session时用用户的token代替sessionid
        String phpsessid = session != null ? session.getSessionid()
                : XXSDK.getInstance().getUser() != null ? XXSDK.getInstance().getUser().getToken() : "";
        XxHttpUtils.getInstance()
                .postBASE_URL()
                .addDo("logout")
                .addParams("uname", session == null ? "" : session.getUname())
                .addParams("phpsessid", phpsessid)
                .isShowprogressDia(true, context)
                .build()
                .execute(new Callback<BaseData>(BaseData.class) {
                    @Override
                    protected void onError(int code, String msg) {
                        callback.onError(code, msg);
                    }

                    @Override
                    protected void onNext(BaseData data) {
                        // The session is cleared before callback.onNext, so the caller already
                        // sees the logged-out state; on error the session is left untouched.
                        XxBaseInfo.gSessionObj = null;
                        callback.onNext();
                    }
                });
    }
}
