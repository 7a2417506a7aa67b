/*
 * Static state only: isMixedSdk reads XxBaseInfo.SDK_ENTER_BY_URL on every call, and launchParams
 * is a public field that any code may overwrite.
 */
package mixed.sdk.core.config.state;

import com.zennolio.gamesdk.net.status.XxBaseInfo;

/**
 * 混合SDK状态：SDK 的界面由网页（XxBaseInfo.MIXED_SDK_URL）承载时为混合SDK
 */
public class MixedSdkState {
    /**
     * 混合SDK网页启动时打开的页面，空串为首页
     */
    public static String launchParams = "";

    /**
     * The game turns the web-page SDK on with the XINXIN_SDK_URL meta-data (XxBaseInfo.SDK_ENTER_BY_URL).
     */
    public static boolean isMixedSdk() {
        return XxBaseInfo.SDK_ENTER_BY_URL;
    }
}
