/*
 * Wraps the meta-data Bundle read in XXSDK.init and keeps that same reference.
 */
package com.zennolio.game.sdk;

import android.os.Bundle;

/**
 * The game's settings (its manifest meta-data), handed to the channel plug-in.
 */
public class XXSDKParams {
    private final Bundle metaData;

    public XXSDKParams(Bundle metaData) {
        this.metaData = metaData;
    }
}
