/*
 * Read-only answer: ret and msg come from BaseData, and the verification result sits one level
 * down in data.
 */
package com.zennolio.gamesdk.net.model;

import java.io.Serializable;

/**
 * 实名认证（setFcm / setFcmAndPhone）的返回：是否成年、绑定的手机号
 */
public class AuthenticationBean extends BaseData {
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * The fields keep their defaults until set: adult 0 and mobile null.
     */
    public static class Data implements Serializable {
        /** 1 成年, 2 未成年 */
        private int adult;
        private String mobile;

        public int getAdult() {
            return adult;
        }

        public String getMobile() {
            return mobile;
        }
    }
}
