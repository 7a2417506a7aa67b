/*
 * Follows MixedSdkState.isMixedSdk directly, with no flag of its own.
 */
package redpacket.sdk.core.view.floating;

import mixed.sdk.core.config.state.MixedSdkState;

/**
 * 悬浮球红包入口开关：与红包 SDK 混合运行时，点击悬浮球打开红包页
 */
public class RedPacketSwitch {

    public static boolean isEnabled() {
        return MixedSdkState.isMixedSdk();
    }
}
