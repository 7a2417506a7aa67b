/*
 * Subclasses need to implement only onNext. The default onError logs the code and message and
 * shows nothing to the user.
 */
package com.zennolio.gamesdk.net.http;

import com.zennolio.gamesdk.utils.LogUtil;

/**
 * A Callback whose errors are only logged unless the caller overrides onError.
 */
public abstract class CallBackAdapter<T> extends Callback<T> {
    public CallBackAdapter(Class<T> clazz) {
        super(clazz);
    }

    @Override
    protected void onError(int code, String msg) {
        LogUtil.e("request failed: " + code + " " + msg);
    }
}
