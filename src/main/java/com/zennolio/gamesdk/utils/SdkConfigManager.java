/*
 * Lazily created single holder for the fetched SdkConfigBean. While the config is null, readers
 * get fixed defaults: hide switch 0 and events off.
 */
package com.zennolio.gamesdk.utils;

import com.zennolio.gamesdk.net.model.SdkConfigBean;

/**
 * Holds the config SystemService fetched; null until it arrives.
 */
public class SdkConfigManager {
    private static SdkConfigManager instance;
    private SdkConfigBean config;

    public static SdkConfigManager getInstance() {
        if (instance == null) {
            instance = new SdkConfigManager();
        }
        return instance;
    }

    public SdkConfigBean getConfig() {
        return config;
    }

    public void setConfig(SdkConfigBean config) {
        this.config = config;
    }

    public int getHideSwitch() {
        return config == null ? 0 : config.getHide_switch();
    }

    public boolean isEventEnabled() {
        // Events count as on only when the event info exists and its state is exactly 1; any other
        // state means off.
        return config != null && config.getEventInfo() != null && config.getEventInfo().getState() == 1;
    }
}
