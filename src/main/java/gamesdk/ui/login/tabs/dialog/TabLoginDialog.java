/*
 * Runs a login dialog with three tabs (register, account login, phone login), each of which puts
 * one content view into controlLayout. initView finds the views, fills two parallel tab lists and
 * builds a LoginSwitchCallback that the content views use to change tabs themselves; initLoginView
 * then picks the first tab. Every switch clears controlLayout, adds the new view and sets the
 * title, then recolours the tabs through updateTabState. onStart sizes the window and stops
 * touches outside it from closing the dialog.
 */
package gamesdk.ui.login.tabs.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolio.game.sdk.XXCode;
import com.zennolio.game.sdk.config.SdkInitConfig;
import com.zennolio.game.sdk.utils.XXHttpUtils;
import com.zennolio.gamesdk.dialog.BaseDialog;
import com.zennolio.gamesdk.login.LoginByAccountView;
import com.zennolio.gamesdk.login.LoginByPhoneNunView;
import com.zennolio.gamesdk.login.RegisterQuickView;
import com.zennolio.gamesdk.login.callback.LoginSwitchCallback;
import com.zennolio.gamesdk.utils.LocalAccountUtils;
import com.zennolio.gamesdk.utils.LogUtil;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.logreport.LogReportUtils;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TabLoginDialog extends BaseDialog implements View.OnClickListener {

    /**
     * controlLayout holds one content view at a time, because every switch empties it before
     * adding the next view.
     */
    private LinearLayout registerTab, loginTab, phoneTab,controlLayout;
    private TextView registerTextTab, accountLoginTab, phoneLoginTab;
    /**
     * Both lists are indexed the same way (register, account, phone), so index i in tabViews and
     * tabTextViews always belongs to the same tab; updateTabState depends on that order.
     */
    private List<View> tabViews;
    private List<TextView> tabTextViews;
    private TextView titleView;
    /**
     * Passed into every content view so that view can ask the dialog to switch mode; it must exist
     * before initLoginView runs.
     */
    private LoginSwitchCallback loginSwitchListener;

    @Override
    public String getLayoutId() {
        return "ss_xinxin_login_child";
    }

    @Override
    public void initView(View view) {
        // XxUtils.addRInfo turns a resource type and name into the id passed to findViewById.
        titleView = view.findViewById(XxUtils.addRInfo("id", "ss_xinxin_tv_title"));
        registerTab = view.findViewById(XxUtils.addRInfo("id", "ss_xinxin_ll_register"));
        loginTab = view.findViewById(XxUtils.addRInfo("id", "ss_xinxin_ll_login"));
        phoneTab = view.findViewById(XxUtils.addRInfo("id", "ss_xinxin_ll_phone"));

        registerTextTab = view.findViewById(XxUtils.addRInfo("id", "ss_xinxin_tv_register"));
        accountLoginTab = view.findViewById(XxUtils.addRInfo("id", "ss_xinxin_tv_login"));
        phoneLoginTab = view.findViewById(XxUtils.addRInfo("id", "ss_xinxin_tv_phone"));

        // Only the three tab containers get this listener, so onClick always receives one of them.
        registerTab.setOnClickListener(this);
        loginTab.setOnClickListener(this);
        phoneTab.setOnClickListener(this);
        tabTextViews = new ArrayList<>();
        tabTextViews.add(registerTextTab);
        tabTextViews.add(accountLoginTab);
        tabTextViews.add(phoneLoginTab);
        tabViews = new ArrayList<>();
        tabViews.add(registerTab);
        tabViews.add(loginTab);
        tabViews.add(phoneTab);

        controlLayout = view.findViewById(XxUtils.addRInfo("id", "xinxin_linearlayout_logincontrol"));
        // Each method repeats the tab click path and also marks the matching tab, because a switch
        // started inside a content view never passes through onClick.
        loginSwitchListener = new LoginSwitchCallback() {
            @Override
            public void toRegister() {
                // Without this clear, the LinearLayout would stack the new view under the old one.
                controlLayout.removeAllViews();
                showRegisterView();
                updateTabState(registerTab);
            }

            @Override
            public void toAccountLogin() {
                controlLayout.removeAllViews();
                LogReportUtils.getDefault().onIntervalReport("100");
                showAccountLoginView();
                updateTabState(loginTab);
            }

            @Override
            public void toPhoneLogin() {
                controlLayout.removeAllViews();
                LogReportUtils.getDefault().onIntervalReport("70");
                showPhoneLoginView();
                updateTabState(phoneTab);
            }
        };
        // Must run after loginSwitchListener is built, since the show methods hand it to the new
        // view.
        initLoginView();
    }

    private void initLoginView() {
        boolean isYybGuide = XXHttpUtils.getBooleanFromMateData(mContext, XXCode.XINXIN_IS_YYB_GUIDE);
        LogUtil.i("XINXIN_IS_YYB_GUIDE:" + isYybGuide);
        // Account login comes first when loginMode is "1" and account login is not disabled, when
        // the metadata flag is true, or when saved local accounts exist. Example: loginMode "0",
        // flag false and one saved account still opens account login; with no saved accounts it
        // opens register.
        if ((SdkInitConfig.getInstance().loginMode.equals("1") && !SdkInitConfig.getInstance().isAccountLoginDisabled()) || isYybGuide || (LocalAccountUtils.getAccountList() != null && LocalAccountUtils.getAccountList().size() > 0)) {
            showAccountLoginView();
            updateTabState(loginTab);
        } else {
            showRegisterView();
            updateTabState(registerTab);
        }
    }

    @Override
    public void onClick(View v) {
        // Views are compared by reference against the stored tab containers.
        if (v == registerTab) {
            // 注册
            controlLayout.removeAllViews();
            showRegisterView();

        } else if (v == loginTab) {
            // 登录框
            controlLayout.removeAllViews();
            LogReportUtils.getDefault().onIntervalReport("100");
            showAccountLoginView();
        } else if (v == phoneTab) {
            controlLayout.removeAllViews();
            LogReportUtils.getDefault().onIntervalReport("70");
            showPhoneLoginView();
        }
        // Runs for every branch, with the clicked container as the tab to highlight.
        updateTabState(v);
    }

    /**
     * 注册、登录、短信登录视图
     */
    private void showRegisterView() {
        titleView.setText("账号注册");
        View view = new RegisterQuickView(mContext, loginSwitchListener);
        // The register and account views get an inflate-finish report ("20" and "30"); the phone
        // view gets none.
        addViewInflateFinishReport(view, "20");
        controlLayout.addView(view, createLayoutParams());
    }

    private void showAccountLoginView() {
        titleView.setText("账号登录");
        View view = new LoginByAccountView(mContext, loginSwitchListener);
        addViewInflateFinishReport(view, "30");
        controlLayout.addView(view, createLayoutParams());
    }

    private void showPhoneLoginView() {
        titleView.setText("手机登录");
        View view = new LoginByPhoneNunView(mContext, loginSwitchListener);
        controlLayout.addView(view, createLayoutParams());
    }

    private void updateTabState(View v) {
        // The matching tab gets the selected background and white text, and every other tab is
        // reset. A view that matches no tab resets all three.
        for (int i = 0; i < tabViews.size(); i++) {
            if (v == tabViews.get(i)) {
                tabViews.get(i).setBackgroundResource(XxUtils.addRInfo("drawable", "ss_xinxin_login_dialog_text_bg_sel"));
                tabTextViews.get(i).setTextColor(mContext.getResources().getColor(XxUtils.addRInfo("color", "xinxin_white")));
            } else {
                tabViews.get(i).setBackgroundResource(XxUtils.addRInfo("drawable", "ss_xinxin_login_dialog_text_bg_normal"));
                tabTextViews.get(i).setTextColor(mContext.getResources().getColor(XxUtils.addRInfo("color", "ss_xinxin_text_color_normal")));
            }
        }
    }

    private LinearLayout.LayoutParams createLayoutParams() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onStart() {

        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (getDialog() != null && getDialog().getWindow() != null) {
            // The width is 90% of the shorter screen side in both orientations. Example: 1920x1080
            // landscape gives 1080 * 0.9 = 972, and 1080x1920 portrait also gives 972.
            if (dm.widthPixels > dm.heightPixels) {
                getDialog().getWindow().setLayout((int) (dm.heightPixels * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        try {
            if (getDialog() != null) {
                getDialog().setCanceledOnTouchOutside(false);
                // When the XINXIN_LOGINDIALOG metadata flag is true, the back key can no longer
                // cancel the dialog either.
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
        // Routes every dismiss through dismissAllowingStateLoss, so closing after the activity has
        // saved its state does not throw.
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Reports "40" on every dismissal, whatever caused it.
        LogReportUtils.getDefault().onIntervalReport("40");
        EventBus.getDefault().unregister(this);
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
