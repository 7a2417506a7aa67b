package com.melvilia.gamesdk.openapi;

/**
 * Stand-in for the Dy channel SDK's answer to a paid order (Tsdk reads nothing from it).
 */
public class DyPayResult {
}
