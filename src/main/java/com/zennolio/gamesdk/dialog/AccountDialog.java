/*
 * Account-security dialog whose three buttons open the upgrade, bind-phone and delete screens on
 * top of it. The close button dismisses it and tells the listener. From initView until
 * onDestroyView it listens on EventBus and dismisses itself on any account upgrade or change
 * event. It hides the upgrade entry when the session shows the account is already upgraded.
 */
package com.zennolio.gamesdk.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.mobile.eventbus.AccountChangeEvent;
import com.zennolio.mobile.eventbus.AccountUpgradeEvent;
import de.greenrobot.event.EventBus;

/**
 * 账号安全：账号升级、绑定手机、注销账号的入口
 */
public class AccountDialog extends BaseDialog implements View.OnClickListener {

    /** Told when the user closes this dialog with its close button. */
    public interface OnCloseListener {
        void onClose();
    }

    /**
     * Optional; when null, closing tells no one.
     */
    private OnCloseListener onCloseListener;
    private ImageView closeButton;
    private TextView upgradeButton;
    private TextView bindPhoneButton;
    private TextView deleteButton;

    public void setOnCloseListener(OnCloseListener listener) {
        this.onCloseListener = listener;
    }

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_account";
    }

    @Override
    public void initView(View view) {
        // Like the user center, an account upgrade or change closes it while its view exists.
        EventBus.getDefault().register(this);
        closeButton = (ImageView) view.findViewById(XxUtils.addRInfo("id", "xinxin_iv_close_dia"));
        upgradeButton = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_account_upgrade"));
        bindPhoneButton = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_bind_phone"));
        deleteButton = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_del_account"));
        closeButton.setOnClickListener(this);
        upgradeButton.setOnClickListener(this);
        bindPhoneButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        //已升级的账号不再显示升级入口
        if (XxBaseInfo.gSessionObj != null && XxBaseInfo.gSessionObj.getIs_account_up() == 1) {
            upgradeButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            // Only the close button calls the listener; dismissals caused by the events do not.
            dismissAllowingStateLoss();
            if (onCloseListener != null) {
                onCloseListener.onClose();
            }
        } else if (v == upgradeButton) {//账号升级
            // Opened on mContext's fragment manager, so it stands as a separate dialog above this
            // one.
            new AccountUpgradeDialog().show(mContext.getFragmentManager(), "xxAccountUpgradeDialog");
        } else if (v == bindPhoneButton) {//绑定手机
            // A null bundle means the binding is not forced, so DialogManager sets bind mode 0.
            DialogManager.getDefault().showBindPhone(mContext, null);
        } else if (v == deleteButton) {//注销账号
            new DeleteAccountDialog().show(mContext.getFragmentManager(), "xxDeleteAccountDialog");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register in initView, so each new view registers afresh and a destroyed
        // view stops receiving events.
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(AccountUpgradeEvent event) {
        dismissAllowingStateLoss();
    }

    public void onEventMainThread(AccountChangeEvent event) {
        dismissAllowingStateLoss();
    }
}
