/*
 * DialogManager.showCommonDialog closes its prompt before calling either method.
 */
package com.zennolio.gamesdk.callback;

/** The two buttons of a prompt. */
public interface ClickCallback {
    void onLeftClick();

    void onRightClick();
}
