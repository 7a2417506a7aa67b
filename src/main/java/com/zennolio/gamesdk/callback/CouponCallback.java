/*
 * The card code and its discount arrive together in one finish call.
 */
package com.zennolio.gamesdk.callback;

/**
 * 选中代金券：卡券码和优惠金额
 */
public interface CouponCallback {
    void finish(String card, float price);
}
