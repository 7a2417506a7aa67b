/*
 * Stand-in for the login-verification service (the check a user passes before an auto-login):
 * the result of one verification.
 */
package com.zennolio.verify.listener;

public interface VerifyAfterListern {
    void verificationFailed();

    void verifySuccessfully();
}
