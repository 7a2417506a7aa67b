/*
 * Keeps the activity and LoginManager it was created with and acts on both when the switch-account
 * helper reports a choice. onSwitchAccount fills LoginManager's shared loginDialog, so the dialog
 * class picked here is reused on later opens. onLoadingFinish calls doLogin directly, or through
 * LoginVerifyListener once verification succeeds.
 */
package com.zennolio.gamesdk;

import android.app.Activity;
import android.app.FragmentManager;

import com.zennolio.gamesdk.dialog.LoginDialog;
import com.zennolio.gamesdk.dialog.SwitchAccountHelper;
import com.zennolio.gamesdk.floatview.FloatEntry;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.verify.VerifyManager;

import gamesdk.ui.login.tabs.dialog.TabLoginDialog;
import gamesdk.ui.login.thirdparty.dialog.ThirdLoginDialog;

// Callback of the auto-login dialog: either switch to the login dialog or log in with the saved account
class LoginCallback
  implements SwitchAccountHelper.SwitchAccountCallback
{
  /**
   * Package-visible because LoginVerifyListener reads both fields after verification.
   */
  final Activity activity;
  final LoginManager loginManager;

  LoginCallback(LoginManager loginManager, Activity activity)
  {
    this.loginManager = loginManager;
    this.activity = activity;
  }

  /**
   * Switches to the login dialog, using the same skin choice and add guards as startLogin and
   * sharing LoginManager's cached loginDialog.
   */
  public void onSwitchAccount()
  {
    FloatEntry.getInstance().hide();
    FragmentManager fragmentManager = this.activity.getFragmentManager();
    if (this.loginManager.loginDialog == null) {
      // The skin name picks the dialog class, and any unknown value falls to the default
      // LoginDialog. A dialog is built only when none is cached, so a skin change after the first
      // build does not take effect.
      switch (XxBaseInfo.gXinxinLogo) {
        case "rural":
          this.loginManager.loginDialog = new ThirdLoginDialog();
          break;
        case "mori":
          this.loginManager.loginDialog = new TabLoginDialog();
          break;
        case "maoxian":
          this.loginManager.loginDialog = new sdk.ui.dialog.login.home.LoginDialog();
          break;
        // This skin hands the whole job to LoginManager and returns, so the add below never runs
        // for it.
        case "redpacket":
          this.loginManager.showLoginDialog(this.activity);
          return;
        default:
          this.loginManager.loginDialog = new LoginDialog();
          break;
      }
    }
    // Every guard must pass. A dialog that is already added, showing, being removed or tagged is
    // not added again, because adding the same fragment twice throws.
    if ((this.loginManager.loginDialog != null) && (!this.loginManager.loginDialog.isAdded()) && (!this.loginManager.loginDialog.isVisible()) && (!this.loginManager.loginDialog.isRemoving()) && (this.loginManager.loginDialog.getTag() == null)) {
      // commitAllowingStateLoss lets the add go through even after the activity has saved its
      // state.
      fragmentManager.beginTransaction().add(this.loginManager.loginDialog, "logindialog").commitAllowingStateLoss();
    }
  }
  
  /**
   * Logs in with the saved account. When VerifyManager.getInstance().needsVerify() is true,
   * verification runs first and LoginVerifyListener calls doLogin on success.
   */
  public void onLoadingFinish()
  {
    if (VerifyManager.getInstance().needsVerify()) {
      VerifyManager.getInstance().verify(this.activity, new LoginVerifyListener(this));
    } else {
      this.loginManager.doLogin(this.activity);
    }
  }
}
