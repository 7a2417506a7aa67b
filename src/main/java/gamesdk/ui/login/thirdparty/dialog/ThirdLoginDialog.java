/*
 * Runs a login dialog that switches between register, account login and phone login with buttons
 * instead of tabs. When both WeChat and QQ app ids are found in metadata, it also offers QQ and
 * WeChat login. Each show method puts one content view into controlLayout and hides the button for
 * the mode now on screen. A QQ or WeChat click starts OauthApi authorization. The result comes
 * back through activityCallback, which is registered with XXSDK, and thirdLogin posts it to the
 * server; on success it stores the session and credentials and hands over to LoginManager. The
 * callback is removed again on dismiss.
 */
package gamesdk.ui.login.thirdparty.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolio.game.sdk.XXActivityCallback;
import com.zennolio.game.sdk.XXActivityCallbackAdapter;
import com.zennolio.game.sdk.XXCode;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.config.SdkInitConfig;
import com.zennolio.game.sdk.utils.XXHttpUtils;
import com.zennolio.gamesdk.LoginManager;
import com.zennolio.gamesdk.callback.ClickCallback;
import com.zennolio.gamesdk.dialog.BaseDialog;
import com.zennolio.gamesdk.dialog.DialogManager;
import com.zennolio.gamesdk.login.LoginByAccountView;
import com.zennolio.gamesdk.login.LoginByPhoneNunView;
import com.zennolio.gamesdk.login.RegisterQuickView;
import com.zennolio.gamesdk.login.callback.LoginSwitchCallback;
import com.zennolio.gamesdk.net.http.CallBackAdapter;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.LoginReturn;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.LocalAccountUtils;
import com.zennolio.gamesdk.utils.LogUtil;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.widget.XxLoadingDialog;
import com.zennolio.logreport.LogReportUtils;
import de.greenrobot.event.EventBus;
import com.zennolio.thirdlogin.OauthAPICallback;
import com.zennolio.thirdlogin.OauthApi;
import com.zennolio.thirdlogin.pojo.AuthRespBean;

public class ThirdLoginDialog extends BaseDialog implements View.OnClickListener {

    /**
     * accountLoginBtn and accountLoginRightBtn both open account login; the show methods make at
     * most one of them visible. qqLoginBtn and wxLoginBtn stay null unless initThirdLogin finds
     * both app ids.
     */
    private Button accountRegisterBtn, accountLoginBtn, accountLoginRightBtn, qqLoginBtn, wxLoginBtn;
    private Button phoneLoginBtn;
    private LinearLayout controlLayout;
    private TextView titleView;
    private String wxAppId;
    private String qqAppId;
    private LoginSwitchCallback loginSwitchListener;

    @Override
    public String getLayoutId() {
        return "ty_xinxin_login_child";
    }

    @Override
    public void initView(View view) {

        titleView = view.findViewById(XxUtils.addRInfo("id", "ty_iv_title"));
        accountRegisterBtn = view.findViewById(XxUtils.addRInfo("id", "ty_btn_account_register"));
        accountLoginBtn = view.findViewById(XxUtils.addRInfo("id", "ty_btn_account_login"));
        accountLoginRightBtn = view.findViewById(XxUtils.addRInfo("id", "ty_btn_account_login_right"));
        phoneLoginBtn = view.findViewById(XxUtils.addRInfo("id", "ty_btn_phone_login"));

        accountRegisterBtn.setOnClickListener(this);
        accountLoginBtn.setOnClickListener(this);
        accountLoginRightBtn.setOnClickListener(this);
        phoneLoginBtn.setOnClickListener(this);

        controlLayout = view.findViewById(XxUtils.addRInfo("id", "xinxin_linearlayout_logincontrol"));
        // Unlike onClick, these switches need no button handling of their own, because each show
        // method sets the button visibility.
        loginSwitchListener = new LoginSwitchCallback() {
            @Override
            public void toRegister() {
                controlLayout.removeAllViews();
                showRegisterView();

            }

            @Override
            public void toAccountLogin() {
                controlLayout.removeAllViews();
                LogReportUtils.getDefault().onIntervalReport("100");
                showAccountLoginView();

            }

            @Override
            public void toPhoneLogin() {
                controlLayout.removeAllViews();
                LogReportUtils.getDefault().onIntervalReport("70");
                showPhoneLoginView();
            }
        };

        initThirdLogin(view);

        initLoginView();
    }

    private void initThirdLogin(View view) {
        wxAppId = XXHttpUtils.getStringFromMateData(mContext, "XX_WX_APPID");
        // Concatenating with "" turns a missing value into the text "null", which is why the check
        // below also compares against "null".
        qqAppId = XXHttpUtils.getObjectFromMateData(mContext, "XX_QQ_APPID") + "";
        // Third-party login is set up only when both ids are non-empty and not "null". Example: a
        // WeChat id present but no QQ entry gives qqAppId "null", so the buttons stay hidden and
        // no callback is registered.
        if(TextUtils.isEmpty(wxAppId)||TextUtils.isEmpty(qqAppId)||"null".equals(wxAppId)||"null".equals(qqAppId)){
            Log.e("SdkLogin","initTencent id is null");
        }else {
            Log.e("SdkLogin","initTencent: "+wxAppId+"...."+qqAppId);
            // Looked up only in this branch. Otherwise the fields stay null, and onClick's
            // reference checks against them never match a real view.
            qqLoginBtn = view.findViewById(XxUtils.addRInfo("id", "ty_xinxin_btn_qq_login"));
            wxLoginBtn = view.findViewById(XxUtils.addRInfo("id", "ty_xinxin_btn_wx_login"));
            qqLoginBtn.setVisibility(View.VISIBLE);
            wxLoginBtn.setVisibility(View.VISIBLE);
            wxLoginBtn.setOnClickListener(this);
            qqLoginBtn.setOnClickListener(this);
            //QQ、微信第三方授权登录初始化
            OauthApi.initialize(mContext, wxAppId, qqAppId);
            // Needed so activity results from the QQ or WeChat authorization reach OauthApi
            // through activityCallback.
            XXSDK.getInstance().setActivityCallback(activityCallback);
        }

    }

    XXActivityCallback activityCallback = new XXActivityCallbackAdapter() {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Passes every result to OauthApi, which decides whether it belongs to its own
            // request.
            OauthApi.getInstance().onActivityResult(requestCode, resultCode, data);
        }


    };


    private void initLoginView() {
        boolean isYybGuide = XXHttpUtils.getBooleanFromMateData(mContext, XXCode.XINXIN_IS_YYB_GUIDE);
        LogUtil.i("XINXIN_IS_YYB_GUIDE:" + isYybGuide);
        // Same rule as in the tab dialog: account login first when loginMode is "1" and account
        // login is allowed, when the metadata flag is set, or when saved accounts exist.
        if ((SdkInitConfig.getInstance().loginMode.equals("1") && !SdkInitConfig.getInstance().isAccountLoginDisabled()) || isYybGuide|| (LocalAccountUtils.getAccountList() != null && LocalAccountUtils.getAccountList().size() > 0)) {
            showAccountLoginView();
        } else {
            showRegisterView();
        }
    }

    @Override
    public void onClick(View v) {
        // Mode switches come first; a QQ or WeChat click matches none of them and falls through to
        // the separate checks below.
        if (v == accountRegisterBtn) {
            // 注册
            controlLayout.removeAllViews();
            showRegisterView();

        } else if (v == accountLoginBtn || v == accountLoginRightBtn) {
            // 登录框
            controlLayout.removeAllViews();
            LogReportUtils.getDefault().onIntervalReport("100");
            showAccountLoginView();

        } else if (v == phoneLoginBtn) {
            controlLayout.removeAllViews();
            LogReportUtils.getDefault().onIntervalReport("70");
            showPhoneLoginView();
        }
        if (v == qqLoginBtn) {
            OauthApi.getInstance().loginWithQQ(new OauthAPICallback() {
                @Override
                public void onOauthCallback(AuthRespBean authRespBean) {
                    // QQ supplies both an openId and an access token.
                    thirdLogin(authRespBean.getOpenId(),authRespBean.getAccessToken(),"qq","thirdQQLogin");
                }
            });

        }
        if (v == wxLoginBtn) {
            OauthApi.getInstance().loginWithWXByRespCode(new OauthAPICallback() {
                @Override
                public void onOauthCallback(AuthRespBean authRespBean) {
                    // WeChat supplies only openId, which thirdLogin sends as wx_code; the token is
                    // empty.
                    thirdLogin(authRespBean.getOpenId(),"","wx","thirdWeChatLogin");
                }
            });
        }

    }

    private void thirdLogin(String openId,String token,String type,String key) {
        String params;
        // Any type other than "qq" is treated as WeChat.
        if(type.equals("qq")){
            params="qq_openid";
        }else {
            params="wx_code";
        }
        // key selects the server action. qq_token is always sent, so a WeChat call with openId
        // "abc" posts wx_code=abc and qq_token="".
        XxHttpUtils.getInstance().postBASE_URL().addDo(key)
                .addParams(params,openId)
                .addParams("qq_token",token)
                .build().execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {

            @Override
            protected void onError(int code, String msg) {
                // Hides the loading indicator before showing the server message, so the indicator
                // is not left on screen after a failure.
                XxLoadingDialog.cancelDialogForLoading();
                ToastUtils.toastShow(mContext, msg);
            }


            @Override
            public void onErrorBySm(LoginReturn lr) {
                // A popup appears only when is_sm_pop is exactly 1; any other value leaves the
                // failure silent here.
                if (lr.getIs_sm_pop() == 1) {
                    DialogManager.getDefault().showPreventIndulgenceTipsDialog(lr.getSm_buttons(), lr.getSm_message());
                }
            }

            @Override
            protected void onNext(LoginReturn loginReturn) {
                // The global session is set before the credentials are saved and before
                // LoginManager is told about the login.
                XxBaseInfo.gSessionObj = loginReturn;
                //开启自动登录并保存密码
                SPUtils.put(mContext, "isautologin", true);
                SPUtils.put(mContext, "savepsd", true);
                //存用户名和密码
                SPUtils.put(mContext, "THIRDUSERNAME", loginReturn.getUname());
                SPUtils.put(mContext, "THIRDPWD", loginReturn.getP());
                //回调登录
                LoginManager.getInstance().handleLoginSuccess(mContext, loginReturn.getUname(), "",true);
                // The login report runs after LoginManager has handled the success.
                LogReportUtils.getDefault().onLoginReport(loginReturn);
            }

            @Override
            public void onFailWithTip(int code, String msg) {
                super.onFailWithTip(code, msg);
                // Stops here when the host activity is gone or finishing, since no dialog can be
                // shown on it then.
                if (mContext == null || mContext.isFinishing()) {
                    return;
                }
                //显示标题
                String title = "登录提示";
                //显示内容
                String content = "亲爱的玩家，您好！登录异常，如有需要请联系客服" + "\n" + "错误码：" + code +
                        "\n" + msg;
                //显示按钮
                boolean isCenter = true;
                // Both buttons are shown, but their callbacks are empty, so neither one starts any
                // follow-up action.
                boolean hasLeft = true;
                boolean hasRight = true;
                //设置点击回调接口
                DialogManager.getDefault().showCommonDialog(mContext, title, content, isCenter, hasLeft, hasRight, new ClickCallback() {
                    @Override
                    public void onLeftClick() {

                    }

                    @Override
                    public void onRightClick() {

                    }
                });
            }
        });
    }

    /**
     * 注册、登录、短信登录视图
     */
    private void showRegisterView() {
        // Register mode hides the register button and the right-hand login button, and shows the
        // left login button and the phone button.
        accountRegisterBtn.setVisibility(View.GONE);
        accountLoginRightBtn.setVisibility(View.GONE);
        accountLoginBtn.setVisibility(View.VISIBLE);
        phoneLoginBtn.setVisibility(View.VISIBLE);
        titleView.setText("账号注册");
        View view = new RegisterQuickView(mContext, loginSwitchListener);
        addViewInflateFinishReport(view, "20");
        controlLayout.addView(view, createLayoutParams());
    }

    private void showAccountLoginView() {
        // Account mode hides both login buttons and offers register and phone.
        accountRegisterBtn.setVisibility(View.VISIBLE);
        phoneLoginBtn.setVisibility(View.VISIBLE);
        accountLoginBtn.setVisibility(View.GONE);
        accountLoginRightBtn.setVisibility(View.GONE);
        titleView.setText("账号登录");
        View view = new LoginByAccountView(mContext, loginSwitchListener);
        addViewInflateFinishReport(view, "30");
        controlLayout.addView(view, createLayoutParams());
    }

    private void showPhoneLoginView() {
        // Phone mode shows the right-hand login button in place of the left one, next to register.
        accountLoginBtn.setVisibility(View.GONE);
        phoneLoginBtn.setVisibility(View.GONE);
        accountRegisterBtn.setVisibility(View.VISIBLE);
        accountLoginRightBtn.setVisibility(View.VISIBLE);
        titleView.setText("手机登录");
        View view = new LoginByPhoneNunView(mContext, loginSwitchListener);
        // The phone view gets no inflate-finish report, unlike the other two modes.
        controlLayout.addView(view, createLayoutParams());
    }

    private LinearLayout.LayoutParams createLayoutParams() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onStart() {
        // Unlike onStart in TabLoginDialog, this one leaves the window size to the layout and only
        // sets how the dialog can be cancelled.
        super.onStart();
        try {
            if (getDialog() != null) {
                getDialog().setCanceledOnTouchOutside(false);
                if (mContext != null && XXHttpUtils.getBooleanFromMateData(mContext, "XINXIN_LOGINDIALOG")) {
                    getDialog().setCancelable(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // Uses dismissAllowingStateLoss, so closing after the activity has saved its state does
        // not throw.
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Reports "40" on every dismissal, as the tab dialog does.
        LogReportUtils.getDefault().onIntervalReport("40");
        EventBus.getDefault().unregister(this);
        // initView adds it again when the view is made anew.
        XXSDK.getInstance().removeActivityCallback(activityCallback);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
