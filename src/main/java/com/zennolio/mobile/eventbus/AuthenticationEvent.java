package com.zennolio.mobile.eventbus;

/** Posted when real-name authentication succeeded. */
public class AuthenticationEvent {
}
