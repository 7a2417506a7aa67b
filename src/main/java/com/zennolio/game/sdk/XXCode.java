package com.zennolio.game.sdk;

/**
 * Names of the SDK's settings.
 */
public class XXCode {
    /** Meta-data key: true shows the account login first instead of quick register. */
    public static final String XINXIN_IS_YYB_GUIDE = "XINXIN_IS_YYB_GUIDE";
}
