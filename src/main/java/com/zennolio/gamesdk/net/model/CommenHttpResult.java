/*
 * Adds only a sessionid string to the shared ret and msg.
 */
package com.zennolio.gamesdk.net.model;

/**
 * 带会话ID的通用返回（如找回密码发送验证码后，后续请求用这个会话）
 */
public class CommenHttpResult extends BaseData {
    private String sessionid;

    public String getSessionid() {
        return sessionid;
    }
}
