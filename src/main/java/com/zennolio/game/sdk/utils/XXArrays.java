/*
 * Null-tolerant membership test for string arrays.
 */
package com.zennolio.game.sdk.utils;

public class XXArrays {
    /** True when one of the values equals the given one. */
    public static boolean contain(String[] values, String value) {
        if (values == null) {
            return false;
        }
        for (String v : values) {
            // Null entries are skipped, so a null value never matches; a null array gives false.
            if (v != null && v.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
