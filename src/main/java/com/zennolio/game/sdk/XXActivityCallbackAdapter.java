/*
 * Implements every lifecycle call as a no-op, so a plug-in can extend it, override only what it
 * handles, and register with XXSDK.setActivityCallback. A call added to the interface needs a body
 * here too.
 */
package com.zennolio.game.sdk;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * XXActivityCallback with empty bodies, so a listener overrides only the calls it needs.
 */
public class XXActivityCallbackAdapter implements XXActivityCallback {
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }
}
