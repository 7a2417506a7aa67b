/*
 * Lazily created singleton holding one server address. Every URL getter appends a fixed path to
 * that address at call time, so until setServerUrl runs each getter returns a bare path such as
 * "/api/sdk". setServerUrl also writes two page addresses into static fields.
 */
package com.zennolio.gamesdk.net.service;

import com.zennolio.gamesdk.net.status.XxBaseInfo;

/**
 * The game server's addresses, under the server address the game sets in its meta-data.
 */
public class BaseService {
    public static String USER_AGREEMENTURL = "";

    private static BaseService instance;
    private String serverUrl = "";

    public static BaseService getInstance() {
        if (instance == null) {
            instance = new BaseService();
        }
        return instance;
    }

    public void setServerUrl(String url) {
        // Drops one trailing slash so the paths join cleanly. For example, "srv/" becomes "srv"
        // and BASE_URL then gives "srv/api/sdk". Only a single slash is removed.
        serverUrl = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        // Both static page addresses are recomputed on every call, so a later call replaces them.
        USER_AGREEMENTURL = serverUrl + "/agreement.html";
        XxBaseInfo.MIXED_SDK_URL = serverUrl + "/redpacket.html";
    }

    public String BASE_URL() {
        return serverUrl + "/api/sdk";
    }

    public String DATAS_URL() {
        return serverUrl + "/api/data";
    }

    public String PAY_CLOSE_LOG() {
        return serverUrl + "/api/paylog";
    }

    public String LOG_URL() {
        return serverUrl + "/api/log";
    }
}
