package com.melvilia.gamesdk.openapi;

/**
 * Stand-in for the Dy channel SDK's sign-in listener (see DyApiImpl).
 */
public interface OnLoginCallback {
    void onLoginSuccess(DyLoginResult dyLoginResult);

    void onLoginFailed(String code, String message);

    /** The channel signed the user out; the argument is the user id. */
    void onLogOut(String s);
}
