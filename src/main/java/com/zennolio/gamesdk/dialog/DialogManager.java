/*
 * Lazily created singleton that opens the SDK's dialogs. Most of them go through show, which adds
 * the fragment to XXSDKContext's current activity with optional arguments and a fixed tag. Phone
 * binding takes its own path: it prefers the Activity it is given and stores a bind mode in
 * SdkConfig before showing BindPhoneDialog.
 */
package com.zennolio.gamesdk.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.melvilia.gamesdk.pro.bind.BindPhoneDialog;
import com.melvilia.gamesdk.pro.model.SdkConfig;
import com.zennolio.game.sdk.XXSDKContext;
import com.zennolio.gamesdk.callback.ClickCallback;
import com.zennolio.gamesdk.net.model.HeartArrivedBean;
import com.zennolio.gamesdk.utils.SdkConfigManager;

import sdk.ui.dialog.gift.GiftBagDialog;

/**
 * Opens the SDK's screens on the game's current Activity.
 */
public class DialogManager {
    private static DialogManager instance;

    public static DialogManager getDefault() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    /**
     * Does nothing when there is no current activity or it is finishing, so a call made while
     * screens are changing may show nothing. commitAllowingStateLoss lets the add run even after
     * the activity has saved its state.
     */
    private void show(DialogFragment dialog, Bundle args, String tag) {
        Activity activity = XXSDKContext.getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Null args leave any arguments already set on the dialog untouched.
        if (args != null) {
            dialog.setArguments(args);
        }
        activity.getFragmentManager().beginTransaction().add(dialog, tag).commitAllowingStateLoss();
    }

    /** The anti-addiction tip with the server's buttons and message. */
    public void showPreventIndulgenceTipsDialog(String[] smButtons, String smMessage) {
        Bundle args = new Bundle();
        // The buttons and message travel together as one serializable HeartArrivedBean under this
        // key.
        args.putSerializable("HeartArrivedBean", new HeartArrivedBean(smButtons, smMessage));
        show(new AuthenticationTipsDialog(), args, "xxAuthenticationTipsDialog");
    }

    /** Real-name authentication. */
    public void showVerifyDialog(Context context, Bundle bundle) {
        // The bundle, possibly null, is passed to the dialog unchanged.
        show(new AuthenticationDialog(), bundle, "xxAuthenticationDialog");
    }

    /** A prompt with a title, a message and up to two buttons; a tap closes it. */
    public void showCommonDialog(Context context, String title, String content, boolean isCenter,
                                 boolean hasLeft, boolean hasRight, final ClickCallback callback) {
        final XxCommomDialog dialog = new XxCommomDialog();
        // When a flag is false, that side's listener stays null, so no handler is passed for it.
        View.OnClickListener left = !hasLeft ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // callback must not be null while a button is enabled, since every tap on that
                // button calls it.
                dialog.dismiss();
                callback.onLeftClick();
            }
        };
        View.OnClickListener right = !hasRight ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callback.onRightClick();
            }
        };
        dialog.setConfig(title, content, isCenter, left, right);
        show(dialog, null, "xxCommonDialog");
    }

    /** Phone binding: BindPhoneDialog is the program's bind-phone screen. */
    public void showBindPhone(Context context, Bundle bundle) {
        // Falls back to the current activity when context is not an Activity, for example an
        // application context.
        Activity activity = context instanceof Activity ? (Activity) context : XXSDKContext.getCurrentActivity();
        // a forced binding (isForce) is bind mode 1: its second button quits the game
        SdkConfig.getInstance().setBindPhoneMode(bundle != null && bundle.getBoolean("isForce") ? 1 : 0);
        // A null bundle, or one without isForce, sets mode 0 before this call, so every call
        // overwrites the earlier mode.
        BindPhoneDialog.showBindDialog(activity, null);
    }

    /** Account security: the entries to the account screens. */
    public void showAccountDialog(AccountDialog.OnCloseListener listener) {
        AccountDialog dialog = new AccountDialog();
        // The listener is set before show, so it is in place before the dialog's view is built.
        dialog.setOnCloseListener(listener);
        show(dialog, null, "xxAccountDialog");
    }

    /** The customer-service contact from the SDK's config. */
    public void showContactCustomerServices(Context context) {
        // A missing config and a config without a contact both show the fallback text.
        String contact = SdkConfigManager.getInstance().getConfig() == null ? null
                : SdkConfigManager.getInstance().getConfig().getService_contact();
        // Only the right button exists and both callbacks are empty, so a tap just closes the
        // prompt.
        showCommonDialog(context, "联系客服", contact == null ? "暂无客服信息" : contact, true, false, true, new ClickCallback() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
            }
        });
    }

    public void showGiftBagDialog() {
        show(new GiftBagDialog(), null, "xxGiftBagDialog");
    }

    public void showGetGiftCodeDialog(Bundle bundle) {
        show(new GiftCodeDialog(), bundle, "xxGiftCodeDialog");
    }

    public void showTurnHideDialog() {
        show(new TurnHideTipDialog(), null, "xxTurnHideTipDialog");
    }
}
