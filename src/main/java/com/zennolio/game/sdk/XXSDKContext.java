/*
 * Static holder filled by XXSDK.init through the package-private set. It keeps the application
 * context so code without an Activity, such as toasts, can still reach one. Both values stay null
 * before init.
 */
package com.zennolio.game.sdk;

import android.app.Activity;
import android.content.Context;

/**
 * The application context and the game's current Activity, set when the SDK starts.
 */
public class XXSDKContext {
    private static Context context;
    private static Activity currentActivity;

    static void set(Activity activity) {
        currentActivity = activity;
        context = activity.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }
}
