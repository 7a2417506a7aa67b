/*
 * data is the gift list, one GiftDatas per row; it is null until set.
 */
package com.zennolio.gamesdk.net.model;

import java.util.List;

/**
 * 礼包列表（gamecode）的返回
 */
public class GiftFragmentJBean extends BaseData {
    private List<GiftDatas> data;

    public List<GiftDatas> getData() {
        return data;
    }
}
