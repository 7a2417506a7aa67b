/*
 * Thin readers of three manifest meta-data keys through XXHttpUtils. Each returns "" when its key
 * is missing, and an id stored as a number comes back as its text.
 */
package com.zennolio.gamesdk.base;

import android.content.Context;

import com.zennolio.game.sdk.utils.XXHttpUtils;

/**
 * The game's agent and site ids and the channel's control types, from its meta-data.
 */
public class CommonFunctionUtils {
    public static String getAgentId(Context context) {
        return XXHttpUtils.getStringFromMateData(context, "XINXIN_AGENT_ID");
    }

    public static String getSiteId(Context context) {
        return XXHttpUtils.getStringFromMateData(context, "XINXIN_SITE_ID");
    }

    /** A comma list such as "login,logout". */
    public static String getControlType(Context context) {
        return XXHttpUtils.getStringFromMateData(context, "XINXIN_CONTROL_TYPE");
    }
}
