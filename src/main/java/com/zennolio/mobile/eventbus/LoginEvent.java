/*
 * Immutable event holding one int code fixed at construction; LoginNotifier posts it with code 1.
 */
package com.zennolio.mobile.eventbus;

/** Login progress for the login dialogs: 1 logged in, 2 back to phone login. */
public class LoginEvent {
    private final int code;

    public LoginEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
