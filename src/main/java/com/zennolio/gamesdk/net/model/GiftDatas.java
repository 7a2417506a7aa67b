/*
 * A plain row with no parent class, so unlike the answer types it has no ret or msg, and its
 * fields are read through getters only. num is kept as text, so the sold-out value "0" is a
 * string. had is 0 until set.
 */
package com.zennolio.gamesdk.net.model;

/**
 * 礼包：礼包列表的一行；空对象也作为事件发出，让礼包列表重新加载
 */
public class GiftDatas {
    /** 礼包id，领取时传给服务器 */
    private String hd;
    private String name;
    private String content;
    private String usage;
    private String img;
    private String e_date;
    /** 剩余数量，"0" 为已领完 */
    private String num;
    /** 1: 当前用户已领取 */
    private int had;
    /** 已领取时的兑换码 */
    private String code;

    public String getHd() {
        return hd;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getUsage() {
        return usage;
    }

    public String getImg() {
        return img;
    }

    public String getE_date() {
        return e_date;
    }

    public String getNum() {
        return num;
    }

    public int getHad() {
        return had;
    }

    public String getCode() {
        return code;
    }
}
