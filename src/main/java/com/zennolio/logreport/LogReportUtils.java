/*
 * Sends reports to the log address given by BaseService. Each public method fixes the mode, "once"
 * or "interval", and hands the key and optional JSON to send, which builds and posts the request.
 */
package com.zennolio.logreport;

import com.zennolio.gamesdk.net.http.CommomCallBack;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.LoginReturn;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.utils.LogUtil;

import org.json.JSONObject;

/**
 * Posts each report (a key, with optional JSON) to the server's log address.
 */
public class LogReportUtils {
    private static LogReportUtils instance;

    /**
     * Lazily created single instance.
     */
    public static LogReportUtils getDefault() {
        if (instance == null) {
            instance = new LogReportUtils();
        }
        return instance;
    }

    public void onReport(String key, JSONObject json) {
        send(key, json, "once");
    }

    public void onIntervalReport(String key) {
        send(key, null, "interval");
    }

    public void onIntervalReport(String key, JSONObject json) {
        send(key, json, "interval");
    }

    public void onLoginReport(LoginReturn loginReturn) {
        // If filling the JSON throws, the report still goes out with whatever keys were set; a
        // null loginReturn, for example, sends "{}".
        JSONObject json = new JSONObject();
        try {
            json.put("uid", loginReturn.getUid());
            json.put("uname", loginReturn.getUname());
        } catch (Exception e) {
            e.printStackTrace();
        }
        send("login", json, "once");
    }

    private void send(final String key, JSONObject json, String mode) {
        XxHttpUtils.getInstance().url(BaseService.getInstance().LOG_URL()).addDo("log")
                .addParams("key", key).addParams("mode", mode)
                .addParams("data", json == null ? "" : json.toString())
                .build().execute(new CommomCallBack() {
                    @Override
                    public void onResponse(String body) {
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        LogUtil.e("report " + key + " failed: " + msg);
                    }
                });
    }
}
