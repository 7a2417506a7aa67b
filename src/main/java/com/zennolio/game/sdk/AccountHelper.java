/*
 * Ends the local sign-in in three steps. It clears XxBaseInfo.gSessionObj, posts
 * AccountChangeEvent on the default EventBus, then queues result 8 to the game on the main looper,
 * where XXSDK.onResult clears the user. The shared instance lives in Holder and is created the
 * first time that class is used.
 */
package com.zennolio.game.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.mobile.eventbus.AccountChangeEvent;

import de.greenrobot.event.EventBus;

/**
 * Ends the signed-in account on this device once the server has already let it go (for example
 * after the account was deleted), so no logout request is sent.
 */
public class AccountHelper {

    public static class Holder {
        private static final AccountHelper INSTANCE = new AccountHelper();

        public static AccountHelper getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Drops the session and tells the open screens (AccountChangeEvent). The game gets result 8
     * on the activity's looper after the caller's current step, because callers still read the
     * signed-in user right after this call, and result 8 clears it.
     */
    public void logout(Activity activity) {
        XxBaseInfo.gSessionObj = null;
        EventBus.getDefault().post(new AccountChangeEvent());
        // Without an Activity, the process's main looper is used, which is the same looper an
        // Activity returns.
        Looper looper = activity != null ? activity.getMainLooper() : Looper.getMainLooper();
        new Handler(looper).post(new Runnable() {
            @Override
            public void run() {
                XXSDK.getInstance().onResult(8, "logout success");
            }
        });
    }
}
