/*
 * Immutable event carrying one flag, set at construction, that tells subscribers whether the phone
 * is bound.
 */
package com.zennolio.mobile.eventbus;

/** Posted when a phone was bound to the account. */
public class BindPhoneEvent {
    private final boolean bindPhone;

    public BindPhoneEvent(boolean bindPhone) {
        this.bindPhone = bindPhone;
    }

    public boolean isBindPhone() {
        return bindPhone;
    }
}
