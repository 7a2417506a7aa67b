/*
 * Stand-in for the QQ / WeChat sign-in SDK (see OauthApi): a granted sign-in. QQ gives the openid
 * and an access token; WeChat gives its one-time code in openId and no token.
 */
package com.zennolio.thirdlogin.pojo;

public class AuthRespBean {
    private final String openId;
    private final String accessToken;

    public AuthRespBean(String openId, String accessToken) {
        this.openId = openId;
        this.accessToken = accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
