/*
 * Immutable event object: the new username is fixed in the constructor and read back through
 * getUsername.
 */
package com.zennolio.mobile.eventbus;

/** Posted when the account was upgraded to a named account. */
public class AccountUpgradeEvent {
    private final String username;

    public AccountUpgradeEvent(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }
}
