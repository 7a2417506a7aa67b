/*
 * Runs a channel SDK through a fixed lifecycle: subclasses supply init, login, pay, logout and
 * exit, and public wrappers log each request and dispatch to them. One SDKState field, compared by
 * ordinal, records progress, and the subclass moves it forward by calling initSucc and loginSucc.
 * A login requested before initialisation starts init instead. Result helpers forward fixed
 * numeric codes and messages to XXSDK.onResult.
 */
package com.game.channel.sdk.adapter;

import android.app.Activity;
import android.util.Log;

import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.XXSDKParams;
import com.zennolio.game.sdk.XXSDKTools;
import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.statistics.util.Util;

public abstract class BaseSdk {

    /**
     * Set to StateLogin by loginSDK, StateInited by initSucc and StateLogined by loginSucc, and
     * read only through ordinal comparisons.
     */
    protected SDKState state = SDKState.StateDefault;
    /**
     * Set when loginSDK finds the SDK uninitialised, so that a later initSDK follows init with a
     * login.
     */
    private boolean loginAfterInit;

    /**
     * Taken from XXSDK's context at construction; subclasses may replace it.
     */
    protected Activity activity;

    public BaseSdk() {
        activity = XXSDK.getInstance().getContext();
    }

    protected abstract void getParams(final XXSDKParams params);
    protected abstract void init();
    protected abstract void login();
    protected abstract void pay(final XXPayParams xxParams);
    protected abstract void logout();
    protected abstract void exit();

    public void initSDK(final XXSDKParams params) {
        parseSDKParams(params);
        Log.i("xinxin", "f init sdk");
        init();
        if(loginAfterInit) {
            loginSDK();
        }
    }

    public void loginSDK() {
        Log.i("xinxin", "f login sdk");
        // Before StateInited the request is parked: the flag is set, init is started and no login
        // runs.
        if (!isInited()) {
            loginAfterInit = true;
            init();
            return;
        }
        // Without network the call returns silently with state unchanged, so the game receives no
        // result.
        if (!XXSDKTools.isNetworkAvailable(XXSDK.getInstance().getContext()))
            return;
        // Marked before login() so that isInvokeLogin is already true while the channel's login is
        // pending.
        state = SDKState.StateLogin;
        login();
    }

    public boolean isInvokeLogin () {
        return  state.ordinal() >= SDKState.StateLogin.ordinal();
    }

    public boolean isLogined () {
        return state.ordinal() >= SDKState.StateLogined.ordinal();
    }

    public void logoutSDK() {
        Log.i("xinxin", "f logout sdk");
        logout();
    }

    public void paySDK(final XXPayParams xxParams) {
        Log.i("xinxin", "f pay sdk");
        pay(xxParams);
    }

    protected void logoutSucc() {
        XXSDK.getInstance().onResult(8,"logout success");
    }

    protected void initSucc() {
        state = SDKState.StateInited;
        XXSDK.getInstance().onResult(1, "init success");
        Log.i("xinxin", "init success");
    }

    protected void paySucc() {
        XXSDK.getInstance().onResult(10, "pay success");
    }

    protected void payFail() {
        XXSDK.getInstance().onResult(11, "pay fail");
    }
    protected void payCancel () {
        XXSDK.getInstance().onResult(33, "pay cancel");
    }

    protected void loginSucc() {
        state = SDKState.StateLogined;
    }

    protected void exitSucc() {
        XXSDK.getInstance().onResult(34, "exit success");
    }

    /**
     * Builds a JSON object string by concatenation, e.g. user "u1" and token "t" give
     * {"userID":"u1","accessToken":"t","uuid":…,"agent_id":…,"site_id":…}, with the last three
     * read from the device and XXSDK's context.
     */
    protected String getThirdLoginParam(String userId, String token) {
        StringBuilder sb = new StringBuilder();
        sb
                .append("{\"userID\":\"").append(userId)
                .append("\",\"accessToken\":\"").append(token)
                .append("\",\"uuid\":\"").append(Util.getDeviceParams(XXSDK.getInstance().getContext()))
                .append("\",\"agent_id\":\"").append(CommonFunctionUtils.getAgentId(XXSDK.getInstance().getContext())).append("\"")
                .append(",\"site_id\":\"").append(CommonFunctionUtils.getSiteId(XXSDK.getInstance().getContext())).append("\"}");
        Log.i("xinxin", "login param:" + sb.toString());
        return sb.toString();
    }

    private void parseSDKParams(XXSDKParams params) {
        Log.i("xinxin", "f get params");
        getParams(params);
    }

    private boolean isInited() {
        return state.ordinal() >= SDKState.StateInited.ordinal();
    }

    /**
     * Declaration order matters: isInited, isInvokeLogin and isLogined compare ordinals, so
     * reordering constants changes their results.
     */
    protected enum SDKState {
        StateDefault, StateIniting, StateInited, StateLogin,
        StateLogined
    }
}
