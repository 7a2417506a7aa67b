/*
 * Bridges VerifyManager back to LoginCallback, reading its loginManager and activity only when
 * verification succeeds.
 */
package com.zennolio.gamesdk;

import com.zennolio.verify.listener.VerifyAfterListern;

/**
 * Runs doLogin on the callback's activity after verification succeeds; a failed verification does
 * nothing.
 */
class LoginVerifyListener
  implements VerifyAfterListern
{
  final LoginCallback callback;

  LoginVerifyListener(LoginCallback callback)
  {
    this.callback = callback;
  }

  public void verificationFailed() {}

  public void verifySuccessfully()
  {
    this.callback.loginManager.doLogin(this.callback.activity);
  }
}
