/*
 * Adds the redeemed code string to the shared ret and msg.
 */
package com.zennolio.gamesdk.net.model;

/**
 * 领取礼包（get_gamecode）的返回：兑换码
 */
public class GiftCodeJBean extends BaseData {
    private String code;

    public String getCode() {
        return code;
    }
}
