/*
 * Shows a real-name verification prompt that cannot be cancelled, with its message and buttons
 * taken from a HeartArrivedBean in the fragment arguments. initView maps the bean's button names
 * to the submit label and an action code in actionType. For two-button sets it also picks a cancel
 * behaviour, stored in exitType. onClick dispatches on these two fields to dismiss, log out, kill
 * the process or start verification. Verification opens a web activity for the redpacket logo or
 * the mixed SDK; otherwise it opens the verify dialog through DialogManager with both fields in a
 * bundle.
 */
package com.zennolio.gamesdk.dialog;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.callback.UnLoginServiceCallback;
import com.zennolio.gamesdk.net.model.HeartArrivedBean;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.LogoutUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.skin.redpacket.activity.XxWebActivity_redpacket;

import mixed.sdk.core.config.state.MixedSdkState;

/**
 * 实名认证提示框
 */
public class AuthenticationTipsDialog extends BaseDialog implements View.OnClickListener {
    private TextView messageView;
    private Button cancelButton;
    private Button submitButton;

    /**
     * Action code chosen in initView from the button names. onClick acts on 32, 33, 34, 35 and 36.
     * Any other value, including the default 0 left when no name matches or no arguments arrive,
     * makes a submit click do nothing.
     */
    private int actionType;
    private HeartArrivedBean heartBean;
    private String[] buttonNames;

    private String messageText;

    /**
     * Cancel-button behaviour read by onClick: 1 logs out, 2 exits the app, and anything else
     * (default 0) just dismisses.
     */
    private int exitType;

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_authenticationtips";
    }

    /**
     * Finishes the host activity, then ends the process. If getActivity() is null or finish
     * throws, the catch still calls System.exit(0), so the process ends either way.
     */
    private void exitApp() {
        try {
            getActivity().finish();
            System.exit(0);
        } catch (Exception e) {
            System.exit(0);
        }
    }

    /**
     * Logs out through LogoutUtils. On error, the dialog stays open and the message is toasted. On
     * success, it sends code 8 through XXSDK.onResult and closes with dismissAllowingStateLoss,
     * which does not throw if the callback lands after the activity saved its state.
     */
    private void logout() {
        LogoutUtils.logout(mContext, new UnLoginServiceCallback() {
            @Override
            public void onError(int code, String error) {
                ToastUtils.toastShow(mContext, error);
            }

            @Override
            public void onNext() {
                XXSDK.getInstance().onResult(8, "logout success");
                AuthenticationTipsDialog.this.dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public void initView(View view) {
        // Back presses and outside touches are ignored, so only the button handlers in onClick can
        // close this dialog.
        setCancelable(false);
        cancelButton = (Button) view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_cancel"));
        cancelButton.setOnClickListener(this);
        messageView = ((TextView) view.findViewById(XxUtils.addRInfo("id", "tvTips")));
        messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
        submitButton = ((Button) view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_submit")));
        submitButton.setOnClickListener(this);
        // Default label, kept for the two-button case and for a single "btn_autonym"; other
        // single-button names overwrite it below.
        submitButton.setText("立即实名");
        // With no arguments, buttonNames stays null and the whole button-mapping block is skipped.
        if (getArguments() != null) {
            heartBean = (HeartArrivedBean) getArguments().getSerializable("HeartArrivedBean");
            buttonNames = heartBean.getInfo().getSm_buttons();
            messageText = heartBean.getInfo().getSm_message();
            messageView.setText(messageText + "");
        }
        //按钮个数
        if (buttonNames != null) {
            // Only one- or two-button sets are mapped. Any other length leaves both buttons as the
            // layout defines them and actionType at 0.
            switch (buttonNames.length) {
                case 1://只有一个按钮
                    cancelButton.setVisibility(View.GONE);
                    // Example: ["btn_submit_quit"] hides cancel, labels submit "退出游戏" and sets
                    // actionType 36, so submit calls exitApp. An unknown single name leaves
                    // actionType 0.
                    switch (buttonNames[0]) {
                        case "btn_autonym":
                            submitButton.setText("立即实名");
                            actionType = 35;
                            break;
                        case "btn_submit_quit":
                            actionType = 36;
                            submitButton.setText("退出游戏");
                            break;
                        case "btn_submit_close_dialog":
                            submitButton.setText("确认");
                            actionType = 32;
                            break;
                        case "btn_submit_logout":
                            submitButton.setText("确认");
                            actionType = 33;
                            break;
                    }
                    break;
                case 2://有两个按钮
                    cancelButton.setVisibility(View.VISIBLE);
                    submitButton.setVisibility(View.VISIBLE);
                    // 34 is kept only when no logout or quit name appears; those names switch it
                    // to 35. They also set exitType, which decides what cancel does: 0 closes
                    // the tip (verify later), 1 logs out, 2 exits.
                    actionType = 34;
                    // Names are applied in array order, so a later logout or quit name overwrites
                    // the cancel label and exitType set by an earlier one. Example:
                    // ["btn_wait_autonym", "btn_submit_logout"] ends with actionType 35 and
                    // exitType 1, so cancel logs out.
                    for (String buttonName : buttonNames) {
                        switch (buttonName) {
                            case "btn_wait_autonym":
                                cancelButton.setText("稍后实名");
                                exitType = 0;
                                break;
                            case "btn_submit_logout":
                                actionType = 35;
                                cancelButton.setText("退出登录");
                                exitType = 1;
                                break;
                            case "btn_submit_quit":
                                actionType = 35;
                                cancelButton.setText("退出游戏");
                                exitType = 2;
                        }
                    }
                    break;
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            if (exitType == 1) {
                logout();
            } else if (exitType == 2) {
                exitApp();
            } else {
                dismiss();
            }
        } else if (v == submitButton) {
            // 32 and 36 close or exit, 33 logs out, and 34 and 35 share the verification path
            // below.
            switch (actionType) {
                case 33:
                    logout();
                    break;
                case 32:
                    dismiss();
                    break;
                case 36:
                    exitApp();
                    break;
                case 34:
                case 35:
                    // The web route gets only a boolean, true for 35. The dialog route gets action
                    // "130" plus the raw actionType and exitType, so the verify dialog can repeat
                    // the cancel behaviour.
                    if ("redpacket".equals(XxBaseInfo.gXinxinLogo) || MixedSdkState.isMixedSdk()) {
                        XxWebActivity_redpacket.start(mContext, XxBaseInfo.MIXED_SDK_URL, MixedSdkState.launchParams, actionType == 35);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("action", "130");
                        bundle.putInt("type", actionType);
                        bundle.putInt("exitType", exitType);
                        DialogManager.getDefault().showVerifyDialog(mContext, bundle);
                    }
                    // Runs after either route starts, so the tip closes whichever verification
                    // screen opens.
                    dismiss();
                    break;
            }


        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The width is 90% of the shorter screen side and the height wraps content. Example:
        // 1080x2340 portrait or 2340x1080 landscape both give a 972-pixel-wide window.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (getDialog() != null && getDialog().getWindow() != null) {
            if (dm.widthPixels > dm.heightPixels)
                getDialog().getWindow().setLayout((int) (dm.heightPixels * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
            else
                getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }


}
