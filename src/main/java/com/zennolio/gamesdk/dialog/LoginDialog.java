/*
 * Hosts the login flow in one container, swapping between account login, quick registration and
 * phone login views. initView builds a LoginSwitchCallback that every child view receives, so a
 * child can clear the container and ask for another view; chooseLoginView then picks the first
 * view. Outside touches never close the dialog, and back presses don't either when
 * getBooleanFromMateData returns true for "XINXIN_LOGINDIALOG". dismiss goes through
 * dismissAllowingStateLoss. Dismissal sends an interval report and unregisters from the EventBus,
 * as destruction does too.
 */
package com.zennolio.gamesdk.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolio.game.sdk.XXCode;
import com.zennolio.game.sdk.config.SdkInitConfig;
import com.zennolio.game.sdk.utils.XXHttpUtils;
import com.zennolio.gamesdk.login.LoginByAccountView;
import com.zennolio.gamesdk.login.LoginByPhoneNunView;
import com.zennolio.gamesdk.login.RegisterQuickView;
import com.zennolio.gamesdk.login.callback.LoginSwitchCallback;
import com.zennolio.gamesdk.utils.LocalAccountUtils;
import com.zennolio.gamesdk.utils.LogUtil;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.logreport.LogReportUtils;
import de.greenrobot.event.EventBus;

/**
 * <p>
 * 该弹窗用于处理登录及其相关事务
 * </p>
 * 登陆、注册等界面
 */

public class LoginDialog extends BaseDialog {
    // 标题
    private TextView titleView;
    // 承载的容器，里面添加不同的布局
    private LinearLayout container;
    // 登录方式切换回调
    private LoginSwitchCallback loginCallback;
    // 版本号
    private TextView versionView;

    @Override
    public void onStart() {
        super.onStart();
        try {
            if (getDialog() != null) {
                getDialog().setCanceledOnTouchOutside(false);
                // The mContext check keeps the meta-data lookup from running without a context;
                // any exception here is only logged.
                if (mContext != null && XXHttpUtils.getBooleanFromMateData(mContext, "XINXIN_LOGINDIALOG")) {
                    getDialog().setCancelable(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // 不保存
    }

    @Override
    public void dismiss() {
        // Routing dismiss through dismissAllowingStateLoss lets callers close the dialog even
        // after the activity has saved its state.
        super.dismissAllowingStateLoss();
    }

    /**
     * 显示账号注册布局
     */
    private void showRegisterView() {
        RegisterQuickView registerView = new RegisterQuickView(mContext, loginCallback);
        addViewInflateFinishReport(registerView, "20");
        titleView.setText("账号注册");
        // The show methods only add a view, so the container must already be empty; the callbacks
        // clear it first, and chooseLoginView runs while it is still fresh.
        container.addView(registerView, createLayoutParams());
    }

    private LinearLayout.LayoutParams createLayoutParams() {
        return new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 显示账号登陆布局
     */
    private void showAccountLoginView() {
        LoginByAccountView mLoginByAccountView = new LoginByAccountView(mContext, loginCallback);
        addViewInflateFinishReport(mLoginByAccountView, "30");
        titleView.setText("账号登录");
        container.addView(mLoginByAccountView, createLayoutParams());
    }

    /**
     * 获取登录窗口类型，并加载相应的布局
     */
    private void chooseLoginView() {
        boolean guide = XXHttpUtils.getBooleanFromMateData(mContext, XXCode.XINXIN_IS_YYB_GUIDE);
        LogUtil.i("XINXIN_IS_YYB_GUIDE:" + guide);
        // Because && binds tighter than ||, account login is chosen when login mode is "1" with
        // account login enabled, or the guide flag is set, or a saved account exists. Example:
        // mode "2", no guide, one saved account gives account login; mode "2", no guide, no
        // accounts gives registration.
        if (SdkInitConfig.getInstance().loginMode.equals("1")
                && !SdkInitConfig.getInstance().isAccountLoginDisabled() ||
                guide || LocalAccountUtils.getAccountList() != null && LocalAccountUtils.getAccountList().size() > 0) {
            showAccountLoginView();

        } else {
            showRegisterView();
        }
    }

    /**
     * 登录初始化
     */
    @Override
    public void initView(View view) {
        titleView = view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_title"));
        container = view.findViewById(XxUtils.addRInfo("id", "xinxin_linearlayout_logincontrol"));
        versionView = view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_version_code"));
        if (versionView != null) versionView.setText("3.7.5");
        // 登录方式选择的回调接口监听
        loginCallback = new LoginSwitchCallback() {

            @Override
            public void toAccountLogin() {
                // Each switch clears the container before adding the next view, so only one login
                // view is ever shown.
                container.removeAllViews();
                LogReportUtils.getDefault().onIntervalReport("100");
                showAccountLoginView();
            }

            @Override
            public void toRegister() {
                container.removeAllViews();
                showRegisterView();
            }

            @Override
            public void toPhoneLogin() {
                container.removeAllViews();
                LogReportUtils.getDefault().onIntervalReport("70");
                showPhoneLoginView();
            }
        };
        chooseLoginView();
    }

    /**
     * 显示手机登录布局
     */
    private void showPhoneLoginView() {
        LoginByPhoneNunView phoneLoginView = new LoginByPhoneNunView(mContext, loginCallback);
        titleView.setText("手机登录");
        container.addView(phoneLoginView, createLayoutParams());
    }

    @Override
    public String getLayoutId() {
        return "xinxin_login_child";
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        LogReportUtils.getDefault().onIntervalReport("40");
        // The EventBus unregister happens on dismiss and again on destroy, whichever of the two
        // comes first.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
