/*
 * Stand-in for the login-verification service (the check a user passes before an auto-login).
 * It is off unless a caller turns it on (enabled); when on, a verification passes unless
 * passes is set false, and the result arrives on the main thread.
 */
package com.zennolio.verify;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.zennolio.verify.listener.VerifyAfterListern;

public class VerifyManager {
    private static VerifyManager instance;
    public boolean enabled;
    public boolean passes = true;

    public static VerifyManager getInstance() {
        if (instance == null) {
            instance = new VerifyManager();
        }
        return instance;
    }

    /** Whether a login must pass verification first. */
    public boolean needsVerify() {
        return enabled;
    }

    /** Runs one verification for the activity and reports its result. */
    public void verify(Activity activity, final VerifyAfterListern listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (passes) {
                    listener.verifySuccessfully();
                } else {
                    listener.verificationFailed();
                }
            }
        });
    }
}
