package com.melvilia.gamesdk.openapi;

/**
 * Stand-in for the Dy channel SDK's sign-in answer: the channel user id and the session token.
 */
public class DyLoginResult {
    private final String userId;
    private final String token;

    public DyLoginResult(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
