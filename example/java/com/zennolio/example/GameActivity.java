/*
 * Hosts the SDK the way a game does. onCreate starts XXSDK with this Activity and a listener, then
 * opens the login flow through LoginManager. The listener prints every result code and, after a
 * login, the signed-in user's id and name read back from XXSDK. Each lifecycle override calls
 * super first, then passes the same arguments to XXSDK, which hands them to every registered
 * activity callback.
 */
package com.zennolio.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.XXSDKListener;
import com.zennolio.gamesdk.LoginManager;

/**
 * The example game: it does only the host's part. It starts the SDK with its settings (the
 * manifest's meta-data), forwards its lifecycle, prints every result the SDK reports, and starts
 * the SDK's login.
 */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init reads the manifest's meta-data, including the server address, and records this
        // Activity as the SDK context, so it runs before the login starts below.
        XXSDK.getInstance().init(this, new XXSDKListener() {
            @Override
            public void onResult(int code, String msg) {
                System.out.println("[game] onResult " + code + " " + msg);
            }

            @Override
            public void onLoginResult(String loginJson) {
                System.out.println("[game] onLoginResult " + loginJson);
                // XXSDK.onLoginResult builds the user before it calls this listener, so getUser()
                // is not null here.
                System.out.println("[game] user " + XXSDK.getInstance().getUser().getUserID()
                        + " " + XXSDK.getInstance().getUser().getUsername());
            }
        });
        LoginManager.getInstance().startLogin(this, false, "");
    }

    @Override
    protected void onStart() {
        super.onStart();
        XXSDK.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        XXSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        XXSDK.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        XXSDK.getInstance().onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        XXSDK.getInstance().onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        XXSDK.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        XXSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of activities started from this Activity arrive only here, so this forward is
        // how SDK callbacks receive them.
        XXSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        XXSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Android calls this only for changes the manifest declares handled. Other changes
        // recreate the Activity, which runs onCreate again and with it init and the login.
        XXSDK.getInstance().onConfigurationChanged(newConfig);
    }
}
