/*
 * onResponse parses the body with Gson into the bean class and routes it by ret. 1 goes to onNext,
 * RET_SM to onErrorBySm, RET_TIP to onFailWithTip, and any other value to onError. Transport
 * failures also end in onError, so subclasses handle every failure in one place unless they
 * override the two hooks.
 */
package com.zennolio.gamesdk.net.http;

import com.google.gson.Gson;
import com.zennolio.gamesdk.net.model.BaseData;

/**
 * Parses the server's JSON answer into the bean class. ret 1 is success (onNext); any other ret
 * is an error with the server's msg (onError). Both run on the main thread.
 */
public abstract class Callback<T> implements CommomCallBack {
    /** ret of an answer refused for anti-addiction (onErrorBySm). */
    public static final int RET_SM = 2;
    /** ret of a refusal the server marks for a tip (onFailWithTip). */
    public static final int RET_TIP = 3;

    private final Class<T> clazz;

    public Callback(Class<T> clazz) {
        this.clazz = clazz;
    }

    protected abstract void onError(int code, String msg);

    protected abstract void onNext(T t);

    @Override
    public void onResponse(String body) {
        T bean;
        try {
            // Unparseable JSON and a null result, such as from an empty body, both end with code
            // -1.
            bean = new Gson().fromJson(body, clazz);
        } catch (Exception e) {
            onError(-1, "数据解析失败");
            return;
        }
        if (bean == null) {
            onError(-1, "数据解析失败");
            return;
        }
        // A bean class that does not extend BaseData counts as ret 1, so it always reaches onNext.
        // The casts below are only reached for BaseData beans.
        int ret = bean instanceof BaseData ? ((BaseData) bean).getRet() : 1;
        if (ret == 1) {
            onNext(bean);
        } else if (ret == RET_SM) {
            onErrorBySm(bean);
        } else if (ret == RET_TIP) {
            onFailWithTip(ret, ((BaseData) bean).getMsg());
        } else {
            onError(ret, ((BaseData) bean).getMsg());
        }
    }

    /** An anti-addiction refusal; by default an ordinary error. */
    public void onErrorBySm(T t) {
        // This cast holds because ret 2 can only come from a BaseData bean.
        onError(RET_SM, ((BaseData) t).getMsg());
    }

    /** A refusal marked for a tip; by default an ordinary error. */
    public void onFailWithTip(int code, String msg) {
        onError(code, msg);
    }

    @Override
    public void onFailure(int code, String msg) {
        // Network-level failures take the same onError path as server refusals.
        onError(code, msg);
    }
}
