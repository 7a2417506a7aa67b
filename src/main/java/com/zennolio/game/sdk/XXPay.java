/*
 * Implemented by the channel plug-in's pay adapter, which XXSDK creates by reflection and calls
 * from its pay method.
 */
package com.zennolio.game.sdk;

/**
 * The channel plug-in's pay adapter.
 */
public interface XXPay {
    void pay(XXPayParams params);

    boolean isSupportMethod(String methodName);
}
