/*
 * Snapshot of the signed-in user that XXSDK builds on each login, either from the SDK's session or
 * from a channel's login JSON. Id and token are fixed at creation. The name is read live from the
 * session when there is one.
 */
package com.zennolio.game.sdk;

import com.zennolio.gamesdk.net.model.LoginReturn;

/**
 * The signed-in user as XXSDK.getUser() gives it.
 */
public class XXUser {
    private final String userID;
    private final String username;
    private final String token;
    /**
     * Set to "1" by SessionManager.onPhoneBound after a phone is bound.
     */
    private String bindPhone;
    /** The SDK's own session the user was signed in with, or null for a channel login. */
    private final LoginReturn session;

    /**
     * Package-private, so only XXSDK and its package create users.
     */
    XXUser(String userID, String username, String token, LoginReturn session) {
        this.userID = userID;
        this.username = username;
        this.token = token;
        this.session = session;
    }

    public String getUserID() {
        return userID;
    }

    /** The session's current name (an account upgrade renames it). */
    public String getUsername() {
        return session != null ? session.getUname() : username;
    }

    public String getToken() {
        return token;
    }

    public void setBindPhone(String bindPhone) {
        this.bindPhone = bindPhone;
    }
}
