package com.zennolio.game.sdk;

/**
 * The signed-in user as XXSDK.getUser() gives it.
 */
public class XXUser {
    private final String userID;
    private final String username;
    private final String token;
    private String bindPhone;

    public XXUser(String userID, String username, String token) {
        this.userID = userID;
        this.username = username;
        this.token = token;
    }

    public String getUserID() {
        return userID;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }

    public String getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(String bindPhone) {
        this.bindPhone = bindPhone;
    }
}
