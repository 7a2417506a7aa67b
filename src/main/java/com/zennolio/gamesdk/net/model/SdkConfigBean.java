/*
 * Unlike the login answers, the config fields sit at the top level beside ret and msg, with only
 * the event entry nested. SystemService hands the whole object to SdkConfigManager when getConfig
 * succeeds.
 */
package com.zennolio.gamesdk.net.model;

/**
 * The SDK's config from the server (getConfig): official site, hide switch, event entry and the
 * customer-service contact.
 */
public class SdkConfigBean extends BaseData {
    private String official_url;
    /**
     * An int that is 0 until set.
     */
    private int hide_switch;
    private EventInfo event_info;
    private String service_contact;

    /**
     * event_info is null until set; getEventInfo returns it under a camel-case name.
     */
    public static class EventInfo {
        private int state;
        private String icon;
        private String address;

        public int getState() { return state; }
        public String getIcon() { return icon; }
        public String getAddress() { return address; }
    }

    public String getOfficial_url() { return official_url; }
    public int getHide_switch() { return hide_switch; }
    public EventInfo getEventInfo() { return event_info; }
    public String getService_contact() { return service_contact; }
}
