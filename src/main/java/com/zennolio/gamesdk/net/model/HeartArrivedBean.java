/*
 * Unlike the other answers it has a constructor, so code can build a notice locally from buttons
 * and a message.
 */
package com.zennolio.gamesdk.net.model;

import java.io.Serializable;

/**
 * The anti-addiction notice: its buttons and message.
 */
public class HeartArrivedBean extends BaseData {
    private Info info;

    /**
     * Creates a fresh Info and stores the given array reference itself; ret and msg keep their
     * defaults, 0 and null.
     */
    public HeartArrivedBean(String[] smButtons, String smMessage) {
        info = new Info();
        info.sm_buttons = smButtons;
        info.sm_message = smMessage;
    }

    public Info getInfo() {
        return info;
    }

    public static class Info implements Serializable {
        private String[] sm_buttons;
        private String sm_message;

        public String[] getSm_buttons() {
            return sm_buttons;
        }

        public String getSm_message() {
            return sm_message;
        }
    }
}
