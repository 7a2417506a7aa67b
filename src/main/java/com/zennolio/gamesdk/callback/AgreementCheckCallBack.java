/*
 * One-method callback; the caller's flow continues inside agreeClick.
 */
package com.zennolio.gamesdk.callback;

/** 用户同意协议 */
public interface AgreementCheckCallBack {
    void agreeClick();
}
