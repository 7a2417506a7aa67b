/*
 * Runs the SDK login flow from the first agreement prompt to a signed-in session. startLogin shows
 * the agreement once, then either an auto-login dialog for saved or third-party credentials or a
 * skin-specific login dialog. doLogin and loginWithAccount post the "login" action and store the
 * reply in XxBaseInfo.gSessionObj, and their success paths go through handleLoginSuccess.
 * handleLoginSuccess closes the dialogs, saves the account, notifies listeners, fetches the login
 * config, reports a JSON summary to XXSDK and may show bind-phone and anti-addiction dialogs. The
 * singleton's dialog fields and gSessionObj are shared between these calls, so gSessionObj must be
 * set before handleLoginSuccess or checkAntiAddiction reads it.
 */
package com.zennolio.gamesdk;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.XXSDKContext;
import com.zennolio.game.sdk.utils.XXHttpUtils;
import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.callback.AgreementCheckCallBack;
import com.zennolio.gamesdk.callback.ClickCallback;
import com.zennolio.gamesdk.dialog.AgreementDialog;
import com.zennolio.gamesdk.dialog.DialogManager;
import com.zennolio.gamesdk.dialog.LoginDialog;
import com.zennolio.gamesdk.dialog.RegisterQuickDialog;
import com.zennolio.gamesdk.dialog.SwitchAccountLoadingDialog;
import com.zennolio.gamesdk.floatview.CouponFloatEntry;
import com.zennolio.gamesdk.floatview.FloatEntry;
import com.zennolio.gamesdk.net.http.CallBackAdapter;
import com.zennolio.gamesdk.net.http.CommomCallBack;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.LoginConfigBean;
import com.zennolio.gamesdk.net.model.LoginReturn;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.net.service.SystemService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.statistics.util.Util;
import com.zennolio.gamesdk.utils.JsonUtils;
import com.zennolio.gamesdk.utils.LocalAccountUtils;
import com.zennolio.gamesdk.utils.LogUtil;
import com.zennolio.gamesdk.utils.LoginNotifier;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.widget.XxLoadingDialog;
import com.zennolio.logreport.LogReportUtils;
import com.zennolio.skin.redpacket.activity.XxWebActivity_redpacket;

import org.json.JSONObject;

import gamesdk.ui.login.tabs.dialog.TabLoginDialog;
import gamesdk.ui.login.thirdparty.dialog.ThirdLoginDialog;
import mixed.sdk.core.config.state.MixedSdkState;

/**
 * Singleton that holds the credentials, agent and site ids, and the shared login dialog for the
 * login flow. loginDialog is package-visible so LoginCallback can create and reuse
 * the same instance.
 */
public class LoginManager
{
  /**
   * Created lazily by getInstance and then shared by every caller in the process.
   */
  private static LoginManager instance;
  private String agentId;
  /**
   * Used only by showLoginDialog when no local account exists; handleLoginSuccess dismisses it
   * together with loginDialog.
   */
  private LoginDialog registerDialog;
  /**
   * Set by doLogin from third-party or saved credentials and read back inside its response
   * callback.
   */
  private String userName = "";
  private String password = "";
  private String siteId;
  /**
   * Built from Util.getDeviceParams on each success and sent as the "uuid" field of the login
   * JSON.
   */
  private String deviceParams;


  DialogFragment loginDialog;


  /**
   * The SystemService object is not stored, so only the work done by its constructor remains.
   */
  private LoginManager()
  {
    new SystemService();
  }

  public static LoginManager getInstance()
  {
    if (instance == null)
    {
      instance = new LoginManager();
    }
    return instance;
  }

  /**
   * Builds a flat JSON object with the keys openid, sessionid, uuid, agent_id and site_id. In
   * org.json a null value removes its key instead of storing null. If a put throws, the keys added
   * so far are still returned.
   */
  private String buildLoginJson(String openId, String sessionId, String uuid, String agentId, String siteId, String loginType)
  {
    JSONObject json = new JSONObject();
    try
    {
      json.put("openid", openId);
      json.put("sessionid", sessionId);
      json.put("uuid", uuid);
      json.put("agent_id", agentId);
      json.put("site_id", siteId);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return json.toString();
  }

  /**
   * Sends the saved credentials without any UI. Third-party values win only when both
   * THIRDUSERNAME and THIRDPWD are non-empty, as isThirdPartyLogin checks. Otherwise the saved
   * account and password are used. For example, a 6-character password is sent with type 1.
   */
  void doLogin(final Activity activity)
  {
    if (isThirdPartyLogin(activity))
    {
      this.userName = ("" + SPUtils.get(activity, "THIRDUSERNAME", ""));
      this.password = ("" + SPUtils.get(activity, "THIRDPWD", ""));
    }
    else
    {
      this.userName = XxUtils.getStringKeyForValue(activity, "xinxin_account");
      this.password = XxUtils.getStringKeyForValue(activity, "xinxin_password");
    }
    // a 32-character password is sent as login type 2
    int type = 1;
    if (this.password.length() == 32) {
      type = 2;
    }
    // The same "login" action as loginWithAccount; the client adds the signed-in session, if any.
    XxHttpUtils.getInstance().postBASE_URL().addDo("login").addParams("wx_app_id", XXHttpUtils.getStringFromMateData(activity, "XX_WX_APPID")).addParams("uname", this.userName).addParams("pwd", this.password).addParams("type", type + "").build().execute(new CallBackAdapter<LoginReturn>(LoginReturn.class)
    {
      // On failure the loading spinner is closed and the server message is shown, so the caller's
      // dialog can be used again.
      protected void onError(int code, String msg)
      {
        XxLoadingDialog.cancelDialogForLoading();
        ToastUtils.toastShow(activity, msg);
      }

      protected void onNext(final LoginReturn loginReturn)
      {
        // The session is stored before handleLoginSuccess, which reads uname, sessionid, bps and
        // the anti-addiction fields from it.
        XxBaseInfo.gSessionObj = loginReturn;
        LogUtil.i("LoginReturn:" + loginReturn.toString());
        // Clearing the password makes the non-empty check in handleLoginSuccess fail for
        // third-party logins. The third-party user is then never saved as a local account, and
        // THIRDUSERNAME and THIRDPWD stay stored for the next auto-login.
        if (LoginManager.this.isThirdPartyLogin(activity)) {
          LoginManager.this.password = "";
        }
        LoginManager.getInstance().handleLoginSuccess(activity, LoginManager.this.userName, LoginManager.this.password, true);

        LogReportUtils.getDefault().onLoginReport(loginReturn);
        // Next-step pages open only for the "redpacket" skin, or when MixedSdkState.isMixedSdk()
        // returns true.
        if (("redpacket".equals(XxBaseInfo.gXinxinLogo)) || (MixedSdkState.isMixedSdk()))
        {
          // Maps next_step to a page: "announcement" gives 0, "gift_bag" gives 1 and "red_packet"
          // gives 2. Any other value keeps -1 and opens nothing. The isEmpty check also keeps a
          // null next_step out of the string switch, which would throw.
          int action = -1;
          if (!TextUtils.isEmpty(loginReturn.getNext_step())) {
            switch (loginReturn.getNext_step())
            {
              case "gift_bag":
                action = 1;
                break;
              case "red_packet":
                action = 2;
                break;
              case "announcement":
                action = 0;
                break;
            }
            switch (action)
            {
              case 0:
                XxWebActivity_redpacket.start(activity, XxBaseInfo.MIXED_SDK_URL, XxWebActivity_redpacket.PAGE_ANNOUNCEMENT);
                return;
              case 1:
                XxWebActivity_redpacket.start(activity, XxBaseInfo.MIXED_SDK_URL, XxWebActivity_redpacket.PAGE_GIFT_BAG);
                return;
              case 2:
                XxWebActivity_redpacket.start(activity, XxBaseInfo.MIXED_SDK_URL, XxWebActivity_redpacket.PAGE_RED_PACKET);
                break;
            }
          }
        }
      }

      @Override
      public void onErrorBySm(LoginReturn loginReturn)
      {
        // Shows the anti-addiction tip for a rejected login only when the server sets is_sm_pop to
        // 1.
        if (loginReturn.getIs_sm_pop() == 1) {
          DialogManager.getDefault().showPreventIndulgenceTipsDialog(loginReturn.getSm_buttons(), loginReturn.getSm_message());
        }
      }
    });
  }


  /**
   * Fetches the per-user login config for the signed-in account, sending an empty uname when no
   * session or name is present yet.
   */
  private void requestLoginConfig(final CommomCallBack back)
  {

    XxHttpUtils.getInstance().postDATAS_URL().addDo("loginInitConfig").addParams("uname", (XxBaseInfo.gSessionObj != null) && (XxBaseInfo.gSessionObj.getUname() != null) ? XxBaseInfo.gSessionObj.getUname() : "").build().execute(back);
  }


  /**
   * 防沉迷检查
   */
  private void checkAntiAddiction()
  {
    // All three must hold: the sm_s block exists, its login flag is 1 and is_sm_pop is 1.
    // gSessionObj itself is not null-checked, so both callers reach this only after setting it.
    if ((XxBaseInfo.gSessionObj.getSm_s() != null) && (XxBaseInfo.gSessionObj.getSm_s().getLogin() == 1) && (XxBaseInfo.gSessionObj.getIs_sm_pop() == 1))
    {
      DialogManager.getDefault().showPreventIndulgenceTipsDialog(XxBaseInfo.gSessionObj.getSm_buttons(), XxBaseInfo.gSessionObj.getSm_message());
    }
  }

  /**
   * The third-party name takes priority for display, and the saved account name is the fallback.
   * LoginCallback receives this manager and the activity, so it can reuse the shared dialogs.
   */
  private void showAutoLoginDialog(Activity activity)
  {
    String spTripartiteUsername = "" + SPUtils.get(activity, "THIRDUSERNAME", "");
    if (TextUtils.isEmpty(spTripartiteUsername)) {
      spTripartiteUsername = XxUtils.getStringKeyForValue(activity, "xinxin_account");
    }
    SwitchAccountLoadingDialog autoLoginDialog = new SwitchAccountLoadingDialog();
    autoLoginDialog.setup(new LoginCallback(this, activity), spTripartiteUsername);
    // A new dialog has no tag and is not attached yet, so the add below normally runs. The
    // fragment is tagged with the activity's simple class name.
    if ((!autoLoginDialog.isAdded()) && (!autoLoginDialog.isVisible()) && (!autoLoginDialog.isRemoving()) && (autoLoginDialog.getTag() == null))
    {
      FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
      transaction.add(autoLoginDialog, activity.getClass().getSimpleName());
      transaction.commitAllowingStateLoss();
    }
  }

  /**
   * Chooses between the register dialog and the login dialog (both LoginDialog, which picks its
   * view itself). The register dialog is used when is_yyb_guide is not "true" and no local
   * account is saved.
   */
  final void showLoginDialog(Activity activity)
  {
    boolean isYybGuide = false;

    try
    {
      // getIdentifier returns 0 when the string resource does not exist, so the read is skipped
      // and isYybGuide stays false. Boolean.parseBoolean is true only for "true", ignoring case.
      if (activity.getResources().getIdentifier("is_yyb_guide", "string", activity.getPackageName()) > 0) {
        isYybGuide = Boolean.parseBoolean(activity.getString(XxUtils.addRInfo("string", "is_yyb_guide")));
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    Log.i("xinxin", "is_yyb_guide:" + isYybGuide);
    // For example, with is_yyb_guide absent and an empty account list, the register dialog is
    // shown. With one saved account, the login dialog is shown instead.
    if ((!isYybGuide) && ((LocalAccountUtils.getAccountList() == null) || (LocalAccountUtils.getAccountList().size() <= 0)))
    {
      if (this.registerDialog == null) {
        this.registerDialog = new LoginDialog();
      }
      FragmentManager fragmentManager = activity.getFragmentManager();
      // Adding a fragment that is already added throws IllegalStateException, so repeated calls
      // while the dialog is up do nothing. commitAllowingStateLoss lets the add go through even
      // after the activity has saved its state.
      if ((!this.registerDialog.isAdded()) && (!this.registerDialog.isVisible()) && (!this.registerDialog.isRemoving()) && (this.registerDialog.getTag() == null)) {
        fragmentManager.beginTransaction().add(this.registerDialog, "registerdialog").commitAllowingStateLoss();
      }
    }
    else
    {
      if (this.loginDialog == null) {
        this.loginDialog = new LoginDialog();
      }
      FragmentManager fragmentManager = activity.getFragmentManager();
      if ((!this.loginDialog.isAdded()) && (!this.loginDialog.isVisible()) && (!this.loginDialog.isRemoving()) && (this.loginDialog.getTag() == null)) {
        fragmentManager.beginTransaction().add(this.loginDialog, "logindialog").commitAllowingStateLoss();
      }
    }
  }

  /**
   * Shared completion step for every successful login. isSave is passed to
   * LocalAccountUtils.saveAccount. The order matters: dialogs close first, then the account is
   * stored and listeners are told, and last the SDK result and follow-up dialogs run.
   */
  public void handleLoginSuccess(final Activity activity, String userName, String psw, boolean isSave)
  {
    this.agentId = CommonFunctionUtils.getAgentId(activity);
    this.siteId = CommonFunctionUtils.getSiteId(activity);
    this.deviceParams = Util.getDeviceParams(activity);
    XxLoadingDialog.cancelDialogForLoading();
    if (this.loginDialog != null) {
      this.loginDialog.dismiss();
    }
    if (this.registerDialog != null) {
      this.registerDialog.dismiss();
    }
    // Saving a real account also removes the third-party keys, so isThirdPartyLogin returns false
    // on the next start.
    if ((!TextUtils.isEmpty(userName)) && (!TextUtils.isEmpty(psw)))
    {
      LocalAccountUtils.saveAccount(activity, userName, psw, isSave);
      SPUtils.remove(activity, "THIRDUSERNAME");
      SPUtils.remove(activity, "THIRDPWD");
    }
    LoginNotifier.postLoggedIn();
    // The config fetch is asynchronous. Both outcomes call FloatEntry.getInstance().show(activity);
    // only success stores LOGINDATA and may open the coupon page.
    requestLoginConfig(new CallBackAdapter<LoginConfigBean>(LoginConfigBean.class)
    {
      protected void onError(int code, String msg)
      {
        FloatEntry.getInstance().show(activity);
        LogUtil.e("获取配置失败：" + msg);
      }

      protected void onNext(LoginConfigBean configBean)
      {
        // LOGINDATA is written before the float entry shows, so a float view that reads it finds
        // the fresh config.
        SPUtils.put(activity, "LOGINDATA", JsonUtils.toJson(configBean.getData()));
        FloatEntry.getInstance().show(activity);
        if (configBean.getData().isCouponHdState()) {
          CouponFloatEntry.getInstance().show(activity, configBean.getData().getCouponHdUrl());
        }
      }
    });
    try
    {
      // API level 26 and up only. The toast uses the loading layout with a greeting text and is
      // pinned to the top of the screen.
      if (Build.VERSION.SDK_INT > 25)
      {
        View view = LayoutInflater.from(activity).inflate(XxUtils.addRInfo("layout", "xinxin_dialog_swiaccountloading"), null);
        ((TextView)view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_loading_text"))).setText("亲爱的" + userName + ",欢迎回来");
        Toast toast=new Toast(activity);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setView(view);
        toast.show();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // The session's uname is sent as openid and deviceParams as uuid.
    String loginJson = this.buildLoginJson(XxBaseInfo.gSessionObj.getUname(), XxBaseInfo.gSessionObj.getSessionid(), this.deviceParams, this.agentId, this.siteId, "1");
    XXSDK.getInstance().onLoginResult(loginJson);
    if (XxBaseInfo.gSessionObj != null)
    {
      // The prompt appears when bps is 1 and bindPhone is anything other than "1", null included.
      // The left button does nothing, and the right one opens the bind-phone page with isForce set
      // to true.
      if ((XxBaseInfo.gSessionObj.getBps() == 1) && (!"1".equals(XxBaseInfo.gSessionObj.getBindPhone()))) {
        DialogManager.getDefault().showCommonDialog(activity, "温馨提示", activity.getString(XxUtils.addRInfo("string", "xinxin_bind_phone_hint")), true, false, true, new ClickCallback()
        {
          public void onLeftClick() {}

          public void onRightClick()
          {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isForce", true);
            DialogManager.getDefault().showBindPhone(activity, bundle);
          }

        });
      }

      // skip the anti-addiction tip while the quick-register dialog is showing
      try
      {
        FragmentManager fragmentManager = activity.getFragmentManager();
        // loginWithAccount adds the quick-register dialog with a commit just before calling this
        // method. Running the pending transactions makes that fragment findable by tag here, and
        // its dismiss callback then runs checkAntiAddiction instead.
        fragmentManager.executePendingTransactions();
        Fragment fragment = fragmentManager.findFragmentByTag("xxRegisterQuickDialog");
        // Any exception in this lookup, such as a dialog that has not been created yet, is
        // swallowed, and the anti-addiction check then runs.
        if ((fragment != null) && (((DialogFragment)fragment).getDialog().isShowing())) {
          return;
        }
      }
      catch (Exception e)
      {
      }
      this.checkAntiAddiction();
    }
  }

  /**
   * Entry point. The auto-login dialog is shown when isautologin (default true) is set and either
   * a saved account and password are in LocalAccountUtils' list, or third-party credentials exist. Otherwise
   * the skin-specific login dialog is shown.
   */
  public void startLogin(final Activity activity, final boolean flag, final String extra)
  {
    // Before the first login the user agrees to the agreement; agreeing stores INSTALL_TREATY.
    if (TextUtils.isEmpty((String) SPUtils.get(activity, "INSTALL_TREATY", "")))
    {
      AgreementDialog agreementDialog = new AgreementDialog();
      agreementDialog.setData(false, activity.getString(XxUtils.addRInfo("string", "xinxin_agreement_title")), activity.getString(XxUtils.addRInfo("string", "xinxin_agreement_content")), "《用户协议》", BaseService.USER_AGREEMENTURL, null, null);
      agreementDialog.setCallback(new AgreementCheckCallBack()
      {
        public void agreeClick()
        {
          // Re-enters with the same arguments, so every check above runs again.
          LoginManager.this.startLogin(activity, flag, extra);
        }
      });
      agreementDialog.show(activity.getFragmentManager(), "xxAgreementDialog");
      return;
    }
    // The float entry stays hidden while login UI is up; handleLoginSuccess shows it again once
    // the config request ends.
    FloatEntry.getInstance().hide();
    // The saved account must also appear in LocalAccountUtils' list. Credentials without a list
    // entry fall through to the third-party check and then to the manual dialog.
    if (((Boolean) SPUtils.get(activity, "isautologin", true)) && (!TextUtils.isEmpty(XxUtils.getStringKeyForValue(activity, "xinxin_account"))) && (!TextUtils.isEmpty(XxUtils.getStringKeyForValue(activity, "xinxin_password"))) && (LocalAccountUtils.containsAccount(XxUtils.getStringKeyForValue(activity, "xinxin_account")))) {
      showAutoLoginDialog(activity);
    } else if (((Boolean) SPUtils.get(activity, "isautologin", true)) && (isThirdPartyLogin(activity))) {
      showAutoLoginDialog(activity);
    } else {
      FragmentManager fragmentManager = activity.getFragmentManager();
      // The dialog class is chosen only once. Later calls reuse loginDialog even if gXinxinLogo
      // has changed since.
      if (this.loginDialog == null) {
        switch (XxBaseInfo.gXinxinLogo) {
          case "rural":
            this.loginDialog = new ThirdLoginDialog();
            break;
          case "mori":
            this.loginDialog = new TabLoginDialog();
            break;
          case "maoxian":
            this.loginDialog = new sdk.ui.dialog.login.home.LoginDialog();
            break;
          case "redpacket":
            // The "redpacket" skin returns here and skips the add below, because showLoginDialog
            // does its own adding and may use registerDialog instead.
            showLoginDialog(activity);
            return;
          default:
            this.loginDialog = new LoginDialog();
            break;
        }
      }
      if ((this.loginDialog != null) && (!this.loginDialog.isAdded()) && (!this.loginDialog.isVisible()) && (!this.loginDialog.isRemoving()) && (this.loginDialog.getTag() == null)) {
        fragmentManager.beginTransaction().add(this.loginDialog, "logindialog").commitAllowingStateLoss();
      }
    }
  }

  /**
   * Context is not used by the shown code; XXSDKContext supplies both the context and the current
   * activity. phpSessionId is forwarded as phpsessid. Any exception thrown while building or
   * sending the request is printed and swallowed.
   */
  public void loginWithAccount(Context context, final String uname, final String pwd, String phpSessionId, final boolean isQuickRegister)
  {
    try
    {
      int type = 1;
      if (pwd.length() == 32) {
        type = 2;
      }
      XxHttpUtils.getInstance().postBASE_URL().addDo("login").addParams("uname", uname).addParams("wx_app_id", XXHttpUtils.getStringFromMateData(XXSDKContext.getContext(), "XX_WX_APPID")).addParams("pwd", pwd).addParams("phpsessid", phpSessionId).addParams("type", type + "").build().execute(new CallBackAdapter<LoginReturn>(LoginReturn.class)
      {
        protected void onError(int code, String msg)
        {
          XxLoadingDialog.cancelDialogForLoading();
          ToastUtils.toastShow(XXSDKContext.getContext(), msg);
        }

        protected void onNext(final LoginReturn loginReturn)
        {
          XxBaseInfo.gSessionObj = loginReturn;
          LogUtil.i("LoginReturn:" + loginReturn.toString());
          // When isQuickRegister is false, onNext only stores and logs the session.
          if (isQuickRegister)
          {
            RegisterQuickDialog quickDialog = new RegisterQuickDialog();
            quickDialog.setAccountAndPassword(XXSDKContext.getContext(), uname, pwd);
            quickDialog.setDismissCallback(new RegisterQuickDialog.DismissCallback()
            {
              public void onDismissed()
              {
                // For quick registration, the login report and the anti-addiction check wait until
                // the register dialog closes.
                LogReportUtils.getDefault().onLoginReport(loginReturn);
                LoginManager.this.checkAntiAddiction();
              }
            });
            // The dialog is added before handleLoginSuccess, so that method's tag lookup finds
            // "xxRegisterQuickDialog" and skips its own anti-addiction check.
            FragmentTransaction transaction = XXSDKContext.getCurrentActivity().getFragmentManager().beginTransaction();
            transaction.add(quickDialog, "xxRegisterQuickDialog");
            transaction.commitAllowingStateLoss();
            // The savepsd preference, which defaults to true, decides whether the new account's
            // password is kept.
            LoginManager.this.handleLoginSuccess(XXSDKContext.getCurrentActivity(), uname, pwd, (Boolean) SPUtils.get(XXSDKContext.getContext(), "savepsd", true));
            if (("redpacket".equals(XxBaseInfo.gXinxinLogo)) || (MixedSdkState.isMixedSdk())) {
              if (!TextUtils.isEmpty(loginReturn.getNext_step())) {
                // Uses the same next_step mapping as doLogin. Unknown values open nothing.
                switch (loginReturn.getNext_step())
                {
                  case "gift_bag":
                    XxWebActivity_redpacket.start(XXSDKContext.getContext(), XxBaseInfo.MIXED_SDK_URL, XxWebActivity_redpacket.PAGE_GIFT_BAG);
                    break;
                  case "red_packet":
                    XxWebActivity_redpacket.start(XXSDKContext.getContext(), XxBaseInfo.MIXED_SDK_URL, XxWebActivity_redpacket.PAGE_RED_PACKET);
                    break;
                  case "announcement":
                    XxWebActivity_redpacket.start(XXSDKContext.getContext(), XxBaseInfo.MIXED_SDK_URL, XxWebActivity_redpacket.PAGE_ANNOUNCEMENT);
                    break;
                }
              }
            }
          }
        }

        @Override
        public void onErrorBySm(LoginReturn loginReturn) {
          if (loginReturn.getIs_sm_pop() == 1) {
            DialogManager.getDefault().showPreventIndulgenceTipsDialog(loginReturn.getSm_buttons(), loginReturn.getSm_message());
          }
        }
      });
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Both stored third-party values must be non-empty. A stored name without a password counts as
   * not third-party.
   */
  public boolean isThirdPartyLogin(Activity activity)
  {
    boolean result = false;
    if ((!TextUtils.isEmpty("" + SPUtils.get(activity, "THIRDUSERNAME", ""))) && (!TextUtils.isEmpty("" + SPUtils.get(activity, "THIRDPWD", "")))) {
      result = true;
    }
    return result;
  }
}
