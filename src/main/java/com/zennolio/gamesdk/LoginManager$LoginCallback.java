package com.zennolio.gamesdk;

import android.app.Activity;
import android.app.FragmentManager;

import com.zennolio.gamesdk.dialog.xinfinal;
import com.zennolio.gamesdk.dialog.xinthrows.xinint;
import com.zennolio.gamesdk.net.status.XxBaseInfo;

// Callback of the auto-login dialog: either switch to the login dialog or log in with the saved account
class LoginManager$LoginCallback
  implements xinint
{
  final Activity activity;
  final LoginManager loginManager;

  LoginManager$LoginCallback(LoginManager loginManager, Activity activity)
  {
    this.loginManager = loginManager;
    this.activity = activity;
  }

  /**
   * Switches to the login dialog, using the same skin choice and add guards as startLogin and
   * sharing LoginManager's cached loginDialog.
   */
  public void xindo()
  {
    com.zennolio.gamesdk.xinnew.xinint.xinif().xinnew();
    FragmentManager fragmentManager = this.activity.getFragmentManager();
    if (this.loginManager.loginDialog == null) {
      switch (XxBaseInfo.gXinxinLogo) {
        case "rural":
          this.loginManager.loginDialog = new xindo.xindo.xindo.xinnew.xindo.xindo_2();
          break;
        case "mori":
          this.loginManager.loginDialog = new xindo.xindo.xindo.xintry.xindo.xindo_2();
          break;
        case "maoxian":
          this.loginManager.loginDialog = new xindo.xindo.xindo.xinfor.xindo.xindo_2();
          break;
        case "redpacket":
          this.loginManager.showLoginDialog(this.activity);
          return;
        default:
          this.loginManager.loginDialog = new xinfinal();
          break;
      }
    }
    if ((this.loginManager.loginDialog != null) && (!this.loginManager.loginDialog.isAdded()) && (!this.loginManager.loginDialog.isVisible()) && (!this.loginManager.loginDialog.isRemoving()) && (this.loginManager.loginDialog.getTag() == null)) {
      fragmentManager.beginTransaction().add(this.loginManager.loginDialog, "logindialog").commitAllowingStateLoss();
    }
  }
  
  /**
   * Logs in with the saved account. When xindo_2.xindo().xinif() is true, verification runs first
   * and LoginManager$LoginCallback$VerifyListener calls doLogin on success.
   */
  public void xinif()
  {
    if (com.zennolio.verify.xinif.xindo_2.xindo().xinif()) {
      com.zennolio.verify.xinif.xindo_2.xindo().xindo(this.activity, new LoginManager$LoginCallback$VerifyListener(this));
    } else {
      this.loginManager.doLogin(this.activity);
    }
  }
}
