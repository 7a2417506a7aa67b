/*
 * Answers device questions from the build info: the model name, and whether the manufacturer's own
 * interface declares a notch screen. NotchUtils relies on that answer on older systems.
 */
package com.zennolio.gamesdk.utils;

import android.os.Build;

import com.zennolio.game.sdk.XXSDKContext;

/**
 * 厂商系统信息：机型与各厂商的刘海屏接口
 */
public class RomUtils {

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 小米、华为/荣耀、OPPO、vivo 各自声明的刘海屏；其他厂商或接口不可用时为 false
     */
    public static boolean hasNotchScreen() {
        // Lowercased so brand checks ignore case; a null manufacturer becomes "" and matches no
        // branch.
        String brand = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        // Branches are tried in order and the first matching brand decides; each one reaches its
        // interface by reflection or by a package feature.
        try {
            if (brand.contains("xiaomi")) {
                Class<?> cls = Class.forName("android.os.SystemProperties");
                return "1".equals(cls.getMethod("get", String.class, String.class).invoke(null, "ro.miui.notch", "0"));
            }
            if (brand.contains("huawei") || brand.contains("honor")) {
                Class<?> cls = Class.forName("com.huawei.android.util.HwNotchSizeUtil");
                return (Boolean) cls.getMethod("hasNotchInScreen").invoke(null);
            }
            if (brand.contains("oppo")) {
                return XXSDKContext.getContext().getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
            }
            if (brand.contains("vivo")) {
                Class<?> cls = Class.forName("android.util.FtFeature");
                return (Boolean) cls.getMethod("isFeatureSupport", int.class).invoke(null, 0x00000020);
            }
        } catch (Exception e) {
            LogUtil.e("刘海屏判断失败：" + e);
        }
        return false;
    }
}
