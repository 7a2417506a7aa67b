/*
 * Keeps one current order for the whole process in a Holder-created instance. setPayParams
 * replaces the order and platform and clears the coupon, so a coupon picked for an earlier order
 * never carries over. Before any order both getters return null, while the coupon starts as an
 * empty string.
 */
package com.zennolio.game.sdk;

/**
 * 当前支付订单：支付弹窗打开时保存订单参数和支付平台，选中的代金券也记在这里。
 * 支付分发（PayDispatcher）下单时读取；支付提示弹窗没有参数时也从这里读取。
 */
public class PayParamsStore {

    private XXPayParams payParams;
    private String payPlatform;
    private String couponCode = "";

    public static class Holder {
        private static final PayParamsStore INSTANCE = new PayParamsStore();

        public static PayParamsStore getInstance() {
            return INSTANCE;
        }
    }

    /**
     * A new order starts without a coupon.
     */
    public void setPayParams(XXPayParams payParams, String payPlatform) {
        this.payParams = payParams;
        this.payPlatform = payPlatform;
        this.couponCode = "";
    }

    public XXPayParams getPayParams() {
        return payParams;
    }

    public String getPayPlatform() {
        return payPlatform;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }
}
