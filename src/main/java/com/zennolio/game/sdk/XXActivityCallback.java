/*
 * The Activity lifecycle calls, with Android's own arguments, that XXSDK fans out to every
 * callback added through setActivityCallback after the game forwards them. removeActivityCallback
 * stops delivery.
 */
package com.zennolio.game.sdk;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * Lifecycle calls the game forwards to the SDK through XXSDK.
 */
public interface XXActivityCallback {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onStart();

    void onPause();

    void onResume();

    void onNewIntent(Intent intent);

    void onStop();

    void onDestroy();

    void onRestart();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onConfigurationChanged(Configuration newConfig);
}
