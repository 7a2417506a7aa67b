/*
 * Carries no fields. The fixed serialVersionUID keeps serialized orders readable across builds.
 */
package com.melvilia.gamesdk.pro.model;

import java.io.Serializable;

/**
 * One VIP entry of an order (OrderInfo.getVipInfoList). Serializable because OrderInfo is.
 */
public class VipInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
