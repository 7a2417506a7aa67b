package com.zennolio.mobile.eventbus;

/** Posted when the signed-in account changed (logout, switch or delete). */
public class AccountChangeEvent {
}
