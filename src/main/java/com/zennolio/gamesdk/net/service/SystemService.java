/*
 * Constructing this class starts the getConfig request to the data URL at once, and the
 * constructor returns before the answer arrives. On success the config is handed to
 * SdkConfigManager; on failure it is only logged and the request is not retried.
 */
package com.zennolio.gamesdk.net.service;

import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.SdkConfigBean;
import com.zennolio.gamesdk.utils.LogUtil;
import com.zennolio.gamesdk.utils.SdkConfigManager;

/**
 * Fetches the SDK's config from the server when it is created.
 */
public class SystemService {
    public SystemService() {
        // build comes after addDo, so getConfig is sent with the default ids and the session. The
        // object passed to execute must be a CommomCallBack.
        XxHttpUtils.getInstance().postDATAS_URL().addDo("getConfig").build().execute(new Callback<SdkConfigBean>(SdkConfigBean.class) {
            @Override
            protected void onError(int code, String msg) {
                LogUtil.e("getConfig failed: " + msg);
            }

            @Override
            protected void onNext(SdkConfigBean config) {
                SdkConfigManager.getInstance().setConfig(config);
            }
        });
    }
}
