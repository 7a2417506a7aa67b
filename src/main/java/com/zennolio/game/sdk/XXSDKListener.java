/*
 * Implemented by the game and passed to XXSDK.init. It is called after XXSDK has updated its user.
 */
package com.zennolio.game.sdk;

/**
 * The game's listener: every result code and message, and every login JSON, the SDK reports.
 */
public interface XXSDKListener {
    void onResult(int code, String msg);

    void onLoginResult(String loginJson);
}
