/*
 * Shows the user-center home: user name, user id, a version label and entry points for account,
 * gifts, customer service, official site, hide mode and an optional event. initView registers with
 * EventBus and onDestroyView unregisters, and an AccountUpgradeEvent or AccountChangeEvent closes
 * the dialog. onClick sends most entries to DialogManager or a web activity, reporting interval
 * codes for account, gifts and official site. The official, hide and event entries are shown or
 * hidden from SdkConfigManager.
 */
package com.zennolio.gamesdk.dialog;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.activity.XxCommonWebActivity;
import com.zennolio.gamesdk.activity.XxDialogWebActivity;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.SdkConfigManager;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.logreport.LogReportUtils;
import com.zennolio.mobile.eventbus.AccountChangeEvent;
import com.zennolio.mobile.eventbus.AccountUpgradeEvent;
import de.greenrobot.event.EventBus;
import com.zennolio.skin.redpacket.bean.UserData;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * 首页
 */
public class UserCenterDialog extends BaseDialog implements View.OnClickListener {
    private View accountButton;
    private View giftButton;
    private View serviceButton;
    private View officialButton;
    private View hideButton;
    private TextView userNameView;
    private TextView userIdView;
    private TextView versionView;
    private ImageView closeButton;
    private LinearLayout activityLayout;
    private ImageView activityIcon;


    @Override
    public String getLayoutId() {
        return "xinxin_dialog_user_center";
    }

    /**
     * Builds the event entry only when SdkConfigManager enables events; otherwise the layout's own
     * visibility stands and no listener is attached. A click opens the event address only if
     * stored UserData exists with a role_id other than "0"; otherwise it toasts that the game must
     * be entered first.
     */
    private void initActivityEntry(View view) {
        if (SdkConfigManager.getInstance().isEventEnabled()) {
            activityLayout = view.findViewById(XxUtils.addRInfo("id", "xinxin_huodong"));
            activityLayout.setVisibility(View.VISIBLE);
            activityIcon = view.findViewById(XxUtils.addRInfo("id", "xinxin_iv_huodong"));
            Glide.with(mContext)
                    .load(SdkConfigManager.getInstance().getConfig().getEventInfo().getIcon())
                    .placeholder(XxUtils.addRInfo("drawable", "xinxin_redpacket_icon"))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(activityIcon);
            activityLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    UserData userData = (UserData) SPUtils.getObj(mContext, "XINXIN_REDPACKET_USERDATA", null, UserData.class);
                    if (userData != null && !"0".equals(userData.getRole_id())) {
                        XxDialogWebActivity.start(mContext, SdkConfigManager.getInstance().getConfig().getEventInfo().getAddress());
                    } else {
                        ToastUtils.toastShow(mContext, "请先进入游戏");
                    }

                }
            });
        }
    }


    @Override
    public void initView(View view) {
        // Registration here is paired with unregister in onDestroyView, so the dialog receives
        // account events only while its view exists.
        EventBus.getDefault().register(this);
        accountButton = view.findViewById(XxUtils.addRInfo("id", "ty_img_account"));
        giftButton = view.findViewById(XxUtils.addRInfo("id", "ty_img_gift"));
        serviceButton = view.findViewById(XxUtils.addRInfo("id", "ty_img_kf"));
        officialButton = view.findViewById(XxUtils.addRInfo("id", "ty_img_gw"));
        hideButton = view.findViewById(XxUtils.addRInfo("id", "ty_img_hide"));
        //账号或者ID
        userNameView = view.findViewById(XxUtils.addRInfo("id", "xinxin_user_name"));
        userIdView = view.findViewById(XxUtils.addRInfo("id", "xinxin_user_id"));
        versionView = view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_version_code"));
        // The null checks let layouts that omit these views still work. The close, account, gift
        // and service views are used without such checks.
        if (userNameView != null)
            userNameView.setText((XXSDK.getInstance().getUser() != null && XXSDK.getInstance().getUser().getUsername() != null) ? XXSDK.getInstance().getUser().getUsername() : "");
        if (userIdView != null)
            userIdView.setText((XXSDK.getInstance().getUser() != null ? XXSDK.getInstance().getUser().getUserID() + "" : ""));
        if (versionView != null) {
            //版本号
            versionView.setText("版本：3.7.5");
        }
        closeButton = (ImageView) view.findViewById(XxUtils.addRInfo("id", "xinxin_iv_close_dia"));
        closeButton.setOnClickListener(this);
        accountButton.setOnClickListener(this);
        giftButton.setOnClickListener(this);
        serviceButton.setOnClickListener(this);
        //官网入口
        if (officialButton != null) {
            // The official entry is hidden when there is no config or the URL is empty. A gone
            // view gets no clicks, so the click handler that reads the URL runs only when both
            // were present at setup.
            if (SdkConfigManager.getInstance().getConfig() == null || TextUtils.isEmpty(SdkConfigManager.getInstance().getConfig().getOfficial_url())) {
                officialButton.setVisibility(View.GONE);
            }
            officialButton.setOnClickListener(this);

        }
        //隐藏模式
        if (hideButton != null) {
            // The hide entry is made visible only for switch value 1; for other values the
            // layout's own visibility stands.
            if (SdkConfigManager.getInstance().getHideSwitch() == 1) {
                hideButton.setVisibility(View.VISIBLE);
            }
            hideButton.setOnClickListener(this);
        }
        initActivityEntry(view);
        addViewInflateFinishReport(view, "160");
    }


    @Override
    public void onClick(View v) {
        if (v == accountButton) {//账号安全点击
            LogReportUtils.getDefault().onIntervalReport("190");
            // Closing the account dialog also closes this one through the listener.
            DialogManager.getDefault().showAccountDialog(new AccountDialog.OnCloseListener() {
                @Override
                public void onClose() {
                    UserCenterDialog.this.dismiss();
                }
            });
        } else if (serviceButton == v) {
            DialogManager.getDefault().showContactCustomerServices(mContext);
        } else if (giftButton == v) {
            LogReportUtils.getDefault().onIntervalReport("400");
            DialogManager.getDefault().showGiftBagDialog();
        } else if (closeButton == v) {
            dismissAllowingStateLoss();
        } else if (officialButton == v) {//官网
            LogReportUtils.getDefault().onIntervalReport("380");
            String url = SdkConfigManager.getInstance().getConfig().getOfficial_url();
            mContext.startActivity(new Intent(mContext, XxCommonWebActivity.class).putExtra("url", url).putExtra("action", "390"));
        } else if (hideButton == v) {//隐藏
            DialogManager.getDefault().showTurnHideDialog();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Both account events dismiss with state loss allowed. onEvent runs on the posting thread and
     * onEventMainThread on the UI thread, following greenrobot EventBus method naming.
     */
    public void onEvent(AccountUpgradeEvent data) {
        dismissAllowingStateLoss();
    }

    public void onEventMainThread(AccountChangeEvent data) {
        dismissAllowingStateLoss();
    }


}
