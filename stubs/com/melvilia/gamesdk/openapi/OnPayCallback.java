package com.melvilia.gamesdk.openapi;

/**
 * Stand-in for the Dy channel SDK's billing listener (see DyApiImpl).
 */
public interface OnPayCallback {
    void onPaySuccess(DyPayResult dyPayResult);

    void onPayFailure(String code, String message);
}
