/*
 * Central singleton between the game and the rest of the SDK. init stores the listener and
 * Activity, sets XXSDKContext, reads the manifest meta-data into settings and the server address,
 * and creates the optional channel user and pay adapters by reflection. Login results pass through
 * onLoginResult, which builds the XXUser before telling the listener. Other results pass through
 * onResult, where code 8 drops the user. Lifecycle calls from the game fan out to a list of
 * registered callbacks. Call init before anything that needs the adapters or the server address.
 */
package com.zennolio.game.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.zennolio.game.sdk.utils.XXHttpUtils;
import com.zennolio.gamesdk.PayDialogHelper;
import com.zennolio.gamesdk.net.model.LoginReturn;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's hub. The game starts it once with init(activity, listener), forwards its Activity
 * lifecycle, and receives every result and login JSON through its listener.
 */
public class XXSDK {
    private static final String USER_ADAPTER = "com.game.channel.sdk.adapter.ChannelUserAdapter";
    private static final String PAY_ADAPTER = "com.game.channel.sdk.adapter.ChannelPayAdapter";

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static XXSDK instance;

    private Activity context;
    private XXSDKListener listener;
    private XXSDKParams sdkParams;
    private XXUser user;
    private XXUserAdapter userAdapter;
    private XXPay payAdapter;
    /**
     * Callbacks are called in registration order. setActivityCallback keeps out null and
     * duplicates.
     */
    private final List<XXActivityCallback> activityCallbacks = new ArrayList<XXActivityCallback>();

    public static XXSDK getInstance() {
        if (instance == null) {
            instance = new XXSDK();
        }
        return instance;
    }

    /**
     * Reads the game's settings (meta-data), then creates the channel plug-in's adapters when the
     * build carries them.
     */
    public void init(Activity activity, XXSDKListener listener) {
        this.context = activity;
        this.listener = listener;
        // Set first, so the application context used for toasts exists before any later step can
        // fail.
        XXSDKContext.set(activity);
        Bundle metaData = XXHttpUtils.getMetaData(activity);
        sdkParams = new XXSDKParams(metaData);
        // Missing keys read as empty strings, so a manifest without them still starts, only with
        // an empty server address.
        XxBaseInfo.gXinxinLogo = metaData.getString("XINXIN_LOGO", "");
        BaseService.getInstance().setServerUrl(metaData.getString("XINXIN_SERVER_URL", ""));
        PayDialogHelper.getInstance().initConfig(activity);
        // Either adapter is null when the build has no plug-in. Then login, logout, exit,
        // submitExtraData and pay do nothing, and isSupportMethod returns false.
        userAdapter = (XXUserAdapter) newAdapter(USER_ADAPTER, activity);
        payAdapter = (XXPay) newAdapter(PAY_ADAPTER, activity);
    }

    private Object newAdapter(String className, Activity activity) {
        try {
            // The plug-in class needs a public constructor that takes one Activity.
            return Class.forName(className).getConstructor(Activity.class).newInstance(activity);
        } catch (ClassNotFoundException e) {
            return null;
        } catch (Exception e) {
            Log.e("xinxin", "create " + className + " failed", e);
            return null;
        }
    }

    public Activity getContext() {
        return context;
    }

    public XXSDKParams getSDKParams() {
        return sdkParams;
    }

    public XXUser getUser() {
        return user;
    }

    public void onResult(int code, String msg) {
        Log.i("xinxin", "onResult " + code + " " + msg);
        // The user is cleared before the listener runs, so getUser() already returns null inside
        // the callback for result 8.
        if (code == 8) {
            user = null;
        }
        if (listener != null) {
            listener.onResult(code, msg);
        }
    }

    /**
     * The SDK's own login takes the user from the session; a channel login from its JSON.
     */
    public void onLoginResult(String loginJson) {
        // A present SDK session means the SDK's own login. The user's name then follows that
        // session, as XXUser.getUsername reads it live.
        LoginReturn session = XxBaseInfo.gSessionObj;
        if (session != null) {
            user = new XXUser(session.getUid(), session.getUname(), session.getSessionid(), session);
        } else {
            JSONObject json;
            try {
                json = new JSONObject(loginJson);
            } catch (Exception e) {
                // Unparseable JSON becomes an empty object, so the user gets empty strings instead
                // of the login report failing.
                json = new JSONObject();
            }
            user = new XXUser(json.optString("userID"), json.optString("userID"), json.optString("accessToken"), null);
        }
        if (listener != null) {
            listener.onLoginResult(loginJson);
        }
    }

    public void setActivityCallback(XXActivityCallback callback) {
        if (callback != null && !activityCallbacks.contains(callback)) {
            activityCallbacks.add(callback);
        }
    }

    public void removeActivityCallback(XXActivityCallback callback) {
        // Removing a callback that was never added changes nothing.
        activityCallbacks.remove(callback);
    }

    public void login() {
        if (userAdapter != null) {
            userAdapter.login();
        }
    }

    public void logout() {
        if (userAdapter != null) {
            userAdapter.logout();
        }
    }

    public void exit() {
        if (userAdapter != null) {
            userAdapter.exit();
        }
    }

    public void submitExtraData(XXUserExtraData extraData) {
        if (userAdapter != null) {
            userAdapter.submitExtraData(extraData);
        }
    }

    public boolean isSupportMethod(String methodName) {
        return userAdapter != null && userAdapter.isSupportMethod(methodName);
    }

    public void pay(XXPayParams params) {
        if (payAdapter != null) {
            payAdapter.pay(params);
        }
    }

    private List<XXActivityCallback> callbacks() {
        // Dispatch iterates over a copy, so a callback can register or remove itself during
        // dispatch without a ConcurrentModificationException.
        return new ArrayList<XXActivityCallback>(activityCallbacks);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (XXActivityCallback c : callbacks()) c.onActivityResult(requestCode, resultCode, data);
    }

    public void onStart() {
        for (XXActivityCallback c : callbacks()) c.onStart();
    }

    public void onPause() {
        for (XXActivityCallback c : callbacks()) c.onPause();
    }

    public void onResume() {
        for (XXActivityCallback c : callbacks()) c.onResume();
    }

    public void onNewIntent(Intent intent) {
        for (XXActivityCallback c : callbacks()) c.onNewIntent(intent);
    }

    public void onStop() {
        for (XXActivityCallback c : callbacks()) c.onStop();
    }

    public void onDestroy() {
        for (XXActivityCallback c : callbacks()) c.onDestroy();
    }

    public void onRestart() {
        for (XXActivityCallback c : callbacks()) c.onRestart();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (XXActivityCallback c : callbacks()) c.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (XXActivityCallback c : callbacks()) c.onConfigurationChanged(newConfig);
    }
}
