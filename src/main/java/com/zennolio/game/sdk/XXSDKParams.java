package com.zennolio.game.sdk;

import android.os.Bundle;

/**
 * The game's settings (its manifest meta-data), handed to the channel plug-in.
 */
public class XXSDKParams {
    private final Bundle metaData;

    public XXSDKParams(Bundle metaData) {
        this.metaData = metaData == null ? new Bundle() : metaData;
    }

    public String getString(String key) {
        Object value = metaData.get(key);
        return value == null ? null : String.valueOf(value);
    }

    public int getInt(String key) {
        return metaData.getInt(key);
    }

    public boolean getBoolean(String key) {
        return metaData.getBoolean(key);
    }
}
