/*
 * Hands out the user agreement address, BaseService.USER_AGREEMENTURL, through one eagerly created
 * shared instance.
 */
package com.melvilia.gamesdk.c.utils;

import com.zennolio.gamesdk.net.service.BaseService;

/**
 * SDK 配置：服务条款地址在游戏设置的服务器地址下
 */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * 用户协议地址
     */
    public String getProtocolUrl() {
        return BaseService.USER_AGREEMENTURL;
    }
}
