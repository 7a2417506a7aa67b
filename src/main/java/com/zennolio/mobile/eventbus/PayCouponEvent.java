/*
 * Immutable event pairing a float discount with a card code; both are fixed at construction and
 * only read afterwards.
 */
package com.zennolio.mobile.eventbus;

/**
 * 支付时选中的代金券：优惠金额和卡券码，支付弹窗收到后降低应付金额
 */
public class PayCouponEvent {
    private final float price;
    private final String card;

    public PayCouponEvent(float price, String card) {
        this.price = price;
        this.card = card;
    }

    public float getPrice() {
        return price;
    }

    public String getCard() {
        return card;
    }
}
