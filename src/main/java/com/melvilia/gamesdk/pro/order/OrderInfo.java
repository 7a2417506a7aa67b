/*
 * Holds one payment order as a serializable set of order, product, role, zone, price and
 * payment-option values filled in through setters. toJson exports only the order numbers, product,
 * role identity and amount, under key names that differ from the field names. The zone getters and
 * getDisplayIntro substitute fallback text for null or empty values, while the other getters
 * return their fields as stored.
 */
package com.melvilia.gamesdk.pro.order;

import android.text.TextUtils;

import com.melvilia.gamesdk.c.utils.ConfigText;
import com.melvilia.gamesdk.pro.model.VipInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OrderInfo implements Serializable {

    /**
     * The version id is fixed; changing it makes earlier serialized OrderInfo data fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -86436425497479996L;

    private String orderId;
    private String productId;
    private String productIntro;
    private String roleId;
    private String roleName;
    private String roleCoins;
    private String askUrl;
    private String zoneId;
    private String zoneName;
    /**
     * Starts as an empty string, as gameSpecialCoin does, so the getter returns "" rather than
     * null until a setter stores something else.
     */
    private String platformCoin = "";
    private String extra;
    private String gameOrderId;
    private String gameSpecialCoin = "";
    private int roleLevel;
    private int payModel;
    /**
     * Both payment-display flags start at 1 and keep that value unless setShowPayAli or
     * setShowPayWx changes it.
     */
    private int showPayAli = 1;
    private int showPayWx = 1;
    private int couponNum;
    private int isMemberVip;
    private int turn;
    private int vip;
    private double vipTotalDiscount;

    private String memberVipKey;
    private String alipayRandom;
    /**
     * Stored as a long and exported by toJson under the key "crashFee".
     */
    private long amount;
    private long power;
    /**
     * Starts as an empty list; setVipInfoList stores the reference as given, so passing null makes
     * getVipInfoList return null.
     */
    private List<VipInfo> vipInfoList = new ArrayList<>();

    private String orderDiscountLabel; // 订单折扣标签
    private int orderDiscount;

    /**
     * Builds a new JSONObject on each call with seven keys: orderId goes out as "orderNum" and
     * gameOrderId as "gameOrderNo". With org.json, putting a null value removes the key, so unset
     * string fields are simply absent.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("orderNum", orderId);
            json.put("gameOrderNo", gameOrderId);
            json.put("productId", productId);
            json.put("productIntro", productIntro);
            json.put("roleId", roleId);
            json.put("roleName", roleName);
            json.put("crashFee", amount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * A null or empty intro falls back to ConfigText's default text; getProductIntro returns the
     * raw field instead.
     */
    public String getDisplayIntro() {
        return TextUtils.isEmpty(productIntro) ? ConfigText.getDefaultProductIntro() : productIntro;
    }

    /**
     * Shared by the zone getters: null or "" becomes "无", and any other text is returned
     * unchanged.
     */
    private String textOrNone(String text) {
        return TextUtils.isEmpty(text) ? "无" : text;
    }

    public List<VipInfo> getVipInfoList() {
        return vipInfoList;
    }

    public double getVipTotalDiscount() {
        return vipTotalDiscount;
    }

    /**
     * Returns the fallback rather than the raw field, so after setZoneId(null) this yields "无".
     */
    public String getZoneId() {
        return textOrNone(zoneId);
    }

    public String getZoneName() {
        return textOrNone(zoneName);
    }

    public String getAlipayRandom() {
        return alipayRandom;
    }

    public void setVipTotalDiscount(double vipTotalDiscount) {
        this.vipTotalDiscount = vipTotalDiscount;
    }

    public void setCouponNum(int couponNum) {
        this.couponNum = couponNum;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setVipInfoList(List<VipInfo> vipInfoList) {
        this.vipInfoList = vipInfoList;
    }

    public long getAmount() {
        return amount;
    }

    public void setIsMemberVip(int isMemberVip) {
        this.isMemberVip = isMemberVip;
    }

    public void setPower(long power) {
        this.power = power;
    }

    public void setAlipayRandom(String alipayRandom) {
        this.alipayRandom = alipayRandom;
    }

    public String getAskUrl() {
        return askUrl;
    }

    public void setOrderDiscount(int orderDiscount) {
        this.orderDiscount = orderDiscount;
    }

    public void setAskUrl(String askUrl) {
        this.askUrl = askUrl;
    }

    public int getCouponNum() {
        return couponNum;
    }

    public void setPayModel(int payModel) {
        this.payModel = payModel;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
    }

    public String getGameOrderId() {
        return gameOrderId;
    }

    public void setShowPayAli(int showPayAli) {
        this.showPayAli = showPayAli;
    }

    public void setGameSpecialCoin(String gameSpecialCoin) {
        this.gameSpecialCoin = gameSpecialCoin;
    }

    public String getGameSpecialCoin() {
        return gameSpecialCoin;
    }

    public void setShowPayWx(int showPayWx) {
        this.showPayWx = showPayWx;
    }

    public void setMemberVipKey(String memberVipKey) {
        this.memberVipKey = memberVipKey;
    }

    public int getIsMemberVip() {
        return isMemberVip;
    }

    public void setTurn(int turn) {
        this.turn = turn;
    }

    public void setOrderDiscountLabel(String orderDiscountLabel) {
        this.orderDiscountLabel = orderDiscountLabel;
    }

    public String getMemberVipKey() {
        return memberVipKey;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getOrderDiscount() {
        return orderDiscount;
    }

    public void setPlatformCoin(String platformCoin) {
        this.platformCoin = platformCoin;
    }

    public String getOrderDiscountLabel() {
        return orderDiscountLabel;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * Writes the same field as setProductIntro, so whichever setter runs last decides the intro.
     */
    @Deprecated
    public void setLegacyProductIntro(String productIntro) {
        this.productIntro = productIntro;
    }

    public int getPayModel() {
        return payModel;
    }

    public void setProductIntro(String productIntro) {
        this.productIntro = productIntro;
    }

    public String getPlatformCoin() {
        return platformCoin;
    }

    public void setRoleCoins(String roleCoins) {
        this.roleCoins = roleCoins;
    }

    public long getPower() {
        return power;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getProductId() {
        return productId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    /**
     * Returns the raw value, which may be null or empty.
     */
    public String getProductIntro() {
        return productIntro;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getRoleCoins() {
        return roleCoins;
    }

    public String getRoleId() {
        return roleId;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getShowPayAli() {
        return showPayAli;
    }

    public int getShowPayWx() {
        return showPayWx;
    }

    public int getTurn() {
        return turn;
    }

    public int getVip() {
        return vip;
    }
}
