/*
 * Returns a fixed default product description. The constant is the only state and never changes.
 */
package com.melvilia.gamesdk.c.utils;

/**
 * Texts an order falls back on when the game leaves a field empty.
 */
public class ConfigText {
    private static final String DEFAULT_PRODUCT_INTRO = "游戏商品";

    public static String getDefaultProductIntro() {
        return DEFAULT_PRODUCT_INTRO;
    }
}
