/*
 * The base for the views inside the login dialog. It inflates a named layout into a vertical
 * LinearLayout, connects whichever switch links and agreement link that layout has to onClick, and
 * offers sendLogin to subclasses. Subclasses handle their own buttons in onClick and pass every
 * other click up to this class. sendLogin runs a request behind a progress dialog. On success it
 * stores the response as the session and passes the account to LoginManager.
 */
package com.zennolio.gamesdk.login;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zennolio.gamesdk.LoginManager;
import com.zennolio.gamesdk.dialog.DialogManager;
import com.zennolio.gamesdk.dialog.NoticeWebDialog;
import com.zennolio.gamesdk.login.callback.LoginSwitchCallback;
import com.zennolio.gamesdk.net.http.CallBackAdapter;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.LoginReturn;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.logreport.LogReportUtils;

/**
 * 登录弹窗里的视图：加载布局，并处理布局里有的切换入口（去账号登录、去注册、去手机登录）和用户协议
 */
abstract class LoginBaseView extends LinearLayout implements View.OnClickListener {
    protected final LoginSwitchCallback switchCallback;

    LoginBaseView(Context context, LoginSwitchCallback callback, String layout) {
        super(context);
        this.switchCallback = callback;
        setOrientation(VERTICAL);
        // Inflating with this view as the root attaches the layout's content directly under it.
        LayoutInflater.from(context).inflate(XxUtils.addRInfo(context, "layout", layout), this);
        for (String id : new String[]{"xinxin_tv_to_account", "xinxin_tv_to_register", "xinxin_tv_to_phone", "xinxin_tv_agreement"}) {
            View link = findViewById(XxUtils.addRInfo(context, "id", id));
            // Links missing from a layout are skipped, so each subclass offers only the switches
            // its layout contains.
            if (link != null) {
                link.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name at click time. A click matching none of the four does nothing
        // here.
        if (v.getId() == XxUtils.addRInfo("id", "xinxin_tv_to_account")) {
            switchCallback.toAccountLogin();
        } else if (v.getId() == XxUtils.addRInfo("id", "xinxin_tv_to_register")) {
            switchCallback.toRegister();
        } else if (v.getId() == XxUtils.addRInfo("id", "xinxin_tv_to_phone")) {
            switchCallback.toPhoneLogin();
        } else if (v.getId() == XxUtils.addRInfo("id", "xinxin_tv_agreement")) {
            // The view's context must be an Activity, both for this cast and for the one in
            // sendLogin.
            new NoticeWebDialog().show(((Activity) getContext()).getFragmentManager(), BaseService.USER_AGREEMENTURL);
        }
    }

    /**
     * 发送登录请求。成功后完成登录并保存账号；uname 为 null 时保存服务器给的账号和登录凭证（p）。
     * 防沉迷拒绝时按服务器要求弹出提示。
     */
    protected void sendLogin(XxHttpUtils request, final String uname, final String pwd, final boolean save) {
        // Captured once, so every callback uses the same Activity for toasts and login handling.
        final Activity activity = (Activity) getContext();
        request.isShowprogressDia(true, activity, "登录中...").build().execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
            @Override
            protected void onError(int code, String msg) {
                ToastUtils.toastShow(activity, msg);
            }

            @Override
            protected void onNext(LoginReturn loginReturn) {
                // The session is set before handleLoginSuccess runs, so it is in place during that
                // call.
                XxBaseInfo.gSessionObj = loginReturn;
                // With a null uname the server's values are saved instead of typed ones.
                // sendLogin(req, null, null, true) stores loginReturn.getUname() and getP().
                LoginManager.getInstance().handleLoginSuccess(activity, uname == null ? loginReturn.getUname() : uname,
                        uname == null ? loginReturn.getP() : pwd, save);
                LogReportUtils.getDefault().onLoginReport(loginReturn);
            }

            @Override
            public void onErrorBySm(LoginReturn loginReturn) {
                // When is_sm_pop is not 1 nothing is shown, not even a toast, because this
                // override replaces the default path through onError.
                if (loginReturn.getIs_sm_pop() == 1) {
                    DialogManager.getDefault().showPreventIndulgenceTipsDialog(loginReturn.getSm_buttons(), loginReturn.getSm_message());
                }
            }
        });
    }
}
