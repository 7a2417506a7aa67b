/*
 * Wraps the login config in data. FlowConfig reads flow_type from the stored JSON string rather
 * than through this class, which has no getter for it.
 */
package com.zennolio.gamesdk.net.model;

/**
 * 登录后拉取的登录配置（loginInitConfig）：登录方式与优惠券活动页，整体存为 LOGINDATA
 */
public class LoginConfigBean extends BaseData {
    private Data data;

    public static class Data {
        /** "1" 登录弹窗先显示账号登录，其他值先显示快速注册 */
        private String loginMode;
        /** 关闭账号登录入口 */
        private boolean accountLoginDisabled;
        /** 优惠券活动是否开启，开启时登录后打开活动页 */
        private boolean couponHdState;
        private String couponHdUrl;
        /** 1 为新流程：实名认证时一并绑定手机（FlowConfig 读取） */
        private int flow_type;

        public String getLoginMode() { return loginMode; }
        /**
         * The booleans are false until set, so a missing value leaves account login enabled and
         * the coupon page off.
         */
        public boolean isAccountLoginDisabled() { return accountLoginDisabled; }
        public boolean isCouponHdState() { return couponHdState; }
        public String getCouponHdUrl() { return couponHdUrl; }
    }

    public Data getData() {
        return data;
    }
}
