package com.melvilia.gamesdk.openapi;

/**
 * Stand-in for the Dy channel SDK's exit prompt listener: true when the player confirmed the exit.
 */
public interface OnExitCallback {
    void onExitCallback(boolean b);
}
