/*
 * Base of the answer models: subclasses add their own fields beside ret and msg.
 */
package com.zennolio.gamesdk.net.model;

import java.io.Serializable;

/**
 * Every server answer: ret (1 = success) and msg.
 */
public class BaseData implements Serializable {
    private int ret;
    private String msg;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}
