/*
 * Reads the login configuration SPUtils stores under LOGINDATA again on each call, so callers
 * always see the latest saved value.
 */
package com.zennolio.gamesdk.utils;

import android.text.TextUtils;

import com.zennolio.game.sdk.XXSDKContext;

import org.json.JSONObject;

/**
 * 流程配置：登录配置（loginInitConfig，存于 LOGINDATA）里的 flow_type，1 为新流程（实名认证时一并绑定手机）
 */
public class FlowConfig {
    private static FlowConfig instance;

    public static FlowConfig getInstance() {
        if (instance == null) {
            instance = new FlowConfig();
        }
        return instance;
    }

    /**
     * Empty or unparseable data, or a missing flow_type key, gives 0 (optInt's default), while
     * {"flow_type":1} gives 1.
     */
    public int getFlowType() {
        String loginData = (String) SPUtils.get(XXSDKContext.getContext(), "LOGINDATA", "");
        if (TextUtils.isEmpty(loginData)) {
            return 0;
        }
        try {
            return new JSONObject(loginData).optInt("flow_type");
        } catch (Exception e) {
            return 0;
        }
    }
}
