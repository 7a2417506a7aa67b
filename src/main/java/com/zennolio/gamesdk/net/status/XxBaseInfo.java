/*
 * Static fields shared across the SDK. XxHttpUtils.build reads gAppId, gChannelId and gSessionObj
 * on every request, and BaseService.setServerUrl writes MIXED_SDK_URL.
 */
package com.zennolio.gamesdk.net.status;

import com.zennolio.gamesdk.net.model.LoginReturn;

/**
 * The SDK's shared state: the game's ids, the skin, and the signed-in session.
 */
public class XxBaseInfo {
    /**
     * Null until assigned; build then sends it as an empty string, because addParams turns null
     * into "".
     */
    public static String gAppId;
    public static String gAppKey;
    public static String gChannelId;
    /** The skin: "", rural, mori, maoxian, redpacket, female, qiji, shiqi or ecy. Never null. */
    public static String gXinxinLogo = "";
    /**
     * Null means no one is signed in; build then sends no phpsessid.
     */
    public static LoginReturn gSessionObj;
    public static boolean isYsdk;
    public static boolean SDK_ENTER_BY_URL;
    /** The redpacket / mixed SDK web pages, under the server address (BaseService). */
    public static String MIXED_SDK_URL = "";
}
