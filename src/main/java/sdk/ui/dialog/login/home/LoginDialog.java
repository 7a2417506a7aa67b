/*
 * Hosts the login flow in one container that holds one of three child views at a time: quick
 * registration, account login or phone login. Each show method sets the title and both tab labels
 * and then adds its view. Callers clear the container first, otherwise views would stack. Tab
 * clicks choose their target from the tab's current label, so the labels also act as navigation
 * state. Child views switch pages through switchListener. A LoginEvent from EventBus either closes
 * the dialog (code 1) or rebuilds the phone login view (code 2).
 */
package sdk.ui.dialog.login.home;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolio.game.sdk.utils.XXHttpUtils;
import com.zennolio.gamesdk.dialog.BaseDialog;
import com.zennolio.gamesdk.login.LoginByAccountView;
import com.zennolio.gamesdk.login.LoginByPhoneNunView;
import com.zennolio.gamesdk.login.RegisterQuickView;
import com.zennolio.gamesdk.login.callback.LoginSwitchCallback;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.LocalAccountUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.logreport.LogReportUtils;
import com.zennolio.mobile.eventbus.LoginEvent;
import de.greenrobot.event.EventBus;

public class LoginDialog extends BaseDialog implements View.OnClickListener {

    private TextView titleText;
    private LinearLayout container;
    private LinearLayout registerLayout;
    private LinearLayout phoneLayout;
    private TextView registerTab;//可点击的“账号注册”、可点击的“账号登录”
    private TextView phoneTab;
    /**
     * Passed into every child view so they can ask for a page switch. initView assigns it before
     * checkYybGuide builds the first view.
     */
    private LoginSwitchCallback switchListener;
    /**
     * The tabs are set to lead away from this page: the phone tab opens phone login and the
     * register tab opens account login.
     */
    private void showRegisterView() {
        //register
        RegisterQuickView registerView = new RegisterQuickView(mContext, switchListener);
        // The register and account views report an inflate code here. The phone login view does
        // not.
        addViewInflateFinishReport(registerView, "20");
        titleText.setText("账号注册");
        phoneTab.setText("手机登录");
        registerTab.setText("账号登录");
        container.addView(registerView,createLayoutParams());
    }

    private LinearLayout.LayoutParams createLayoutParams() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }
    private void showAccountLoginView() {
        titleText.setText("账号登录");
        phoneTab.setText("手机登录");
        registerTab.setText("账号注册");
        LoginByAccountView loginView = new LoginByAccountView(mContext,switchListener);
        addViewInflateFinishReport(loginView, "30");
        container.addView(loginView, createLayoutParams());
    }

    //未开启应用宝引导且没有已保存的账号时显示注册页面，否则显示账号登录页面
    private void checkYybGuide() {
        boolean isYybGuide = false;
        try {
            // The resource is optional. Checking the identifier first means a missing resource
            // leaves the flag false instead of reaching getString. Boolean.parseBoolean yields true
            // only for "true", ignoring case.
            if (mContext.getResources().getIdentifier("is_yyb_guide", "string", mContext.getPackageName()) > 0) {
                isYybGuide = Boolean.parseBoolean(mContext.getString(XxUtils.addRInfo("string", "is_yyb_guide")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("DemoSdk", "is_yyb_guide:" + isYybGuide);
        // The register view is chosen only when the flag is false and there are no saved accounts,
        // whether the list is null or empty. If the flag is true, account login is shown even with
        // no saved accounts.
        if (!isYybGuide && (LocalAccountUtils.getAccountList() == null || LocalAccountUtils.getAccountList().size() <= 0)) {
            showRegisterView();
        } else {
            showAccountLoginView();
        }
    }

    private void showPhoneLoginView() {
        LoginByPhoneNunView loginByPhoneNunView = new LoginByPhoneNunView(mContext, switchListener);
        titleText.setText("手机登录");
        phoneTab.setText("账号登录");
        registerTab.setText("账号注册");
        container.addView(loginByPhoneNunView, createLayoutParams());
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public String getLayoutId() {
        return "mx_xinxin_login_child";
    }

    @Override
    public void initView(View view) {
        // The dialog receives LoginEvent only while it is registered. onDismiss and onDestroy both
        // unregister it.
        EventBus.getDefault().register(this);
        container = (LinearLayout) view.findViewById(XxUtils.addRInfo("id", "xinxin_linearlayout_logincontrol"));

        registerLayout = (LinearLayout) view.findViewById(XxUtils.addRInfo("id", "mx_xinxin_ll_register"));
        phoneLayout = (LinearLayout) view.findViewById(XxUtils.addRInfo("id", "mx_xinxin_ll_phone"));
        phoneLayout.setOnClickListener(this);
        registerLayout.setOnClickListener(this);
        phoneTab = (TextView) view.findViewById(XxUtils.addRInfo("id", "mx_xinxin_tv_phone"));
        registerTab = (TextView) view.findViewById(XxUtils.addRInfo("id", "mx_xinxin_tv_register"));
        titleText = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_title"));

        // Each callback clears the container before adding the new page. toAccountLogin and
        // toPhoneLogin also send their report code, matching the tab clicks.
        switchListener = new LoginSwitchCallback() {
            @Override
            public void toAccountLogin() {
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

        checkYybGuide();
    }

    @Override
    public void onClick(View view) {
        // The container is cleared first, and each branch then adds exactly one page. The targets
        // are matched against the exact label strings the show methods write, so renaming a label
        // in a show method changes where the tab leads.
        container.removeAllViews();
        if (view == phoneLayout) {
            // For example, on the account login page the phone tab reads "手机登录", so a click here
            // opens phone login.
            if (phoneTab.getText().equals("手机登录")) {
                LogReportUtils.getDefault().onIntervalReport("70");
                showPhoneLoginView();
            } else if (phoneTab.getText().equals("账号注册")) {
                showRegisterView();
            } else if (phoneTab.getText().equals("账号登录")) {
                LogReportUtils.getDefault().onIntervalReport("100");
                showAccountLoginView();
            }

        } else if (view == registerLayout) {

            if (registerTab.getText().equals("手机登录")) {
                LogReportUtils.getDefault().onIntervalReport("70");
                showPhoneLoginView();
            } else if (registerTab.getText().equals("账号注册")) {
                showRegisterView();
            } else if (registerTab.getText().equals("账号登录")) {
                LogReportUtils.getDefault().onIntervalReport("100");
                showAccountLoginView();
            }

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        LogReportUtils.getDefault().onIntervalReport("40");
        EventBus.getDefault().unregister(this);
    }

    @SuppressWarnings("unused")
    //EventBus监听登录事件，关闭对话框或重新显示手机登录页面
    public void onEventMainThread(LoginEvent event) {
        // Code 1 closes the dialog. Code 2 shows a toast asking the user to check the SIM card and
        // SMS permission, then rebuilds the phone login view directly, leaving the title and tabs
        // as they are. Any other code is ignored.
        if (event.getCode() == 1) {
            this.dismiss();
        } else if (event.getCode() == 2) {
            ToastUtils.toastShow(mContext, "请确认SIM卡能正常使用并且短信权限已经打开");
            container.removeAllViews();
            container.addView(new LoginByPhoneNunView(mContext, switchListener), createLayoutParams());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            if (getDialog() != null) {
                // A touch outside never closes the dialog. The back key is also blocked only when
                // XXHttpUtils.getBooleanFromMateData returns true for "XINXIN_LOGINDIALOG". Any
                // exception is caught, which leaves the dialog cancelable.
                getDialog().setCanceledOnTouchOutside(false);
                if (mContext != null && XXHttpUtils.getBooleanFromMateData(mContext, "XINXIN_LOGINDIALOG")) {
                    getDialog().setCancelable(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
