/*
 * After a quick registration, shows the new account and password, then after four seconds saves a
 * screenshot of the dialog view and closes. Themed logos get a go button driven by a
 * CountDownTimer; other logos get a close icon and a Handler-delayed task. Tapping either button
 * saves the screenshot at once and closes. setAccountAndPassword must run before initView reads
 * the hints. onDestroy and onDismiss cancel whichever timer is pending, and onDismiss also
 * notifies the DismissCallback.
 */
package com.zennolio.gamesdk.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolio.game.sdk.XXSDKContext;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.ScreenshotUtils;
import com.zennolio.gamesdk.utils.XxUtils;

/**
 * 快速注册后展示账号密码的弹窗
 */

public class RegisterQuickDialog extends BaseDialog implements View.OnClickListener {

    private TextView accountHintView;
    private TextView passwordHintView;
    private String accountHint, passwordHint;
    private ImageView closeView;
    private Button goButton;
    private View rootView;
    private Handler handler;
    private CountDownTimer countDownTimer;
    private Runnable screenshotTask;
    private DismissCallback dismissCallback;

    /**
     * Called from onDismiss on every dismissal, whether it came from a tap, the timer or the
     * delayed task.
     */
    public interface DismissCallback {
        void onDismissed();
    }

    /**
     * 进入游戏倒计时，结束后截图保存并关闭弹窗
     */
    private void startCountDown() {
        // The timer ticks about once a second for four seconds; the label uses integer division,
        // so 2990 ms left shows "进入游戏(2)".
        countDownTimer = new CountDownTimer(4000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                goButton.setText("进入游戏(" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                // The root view's drawing cache is turned into a bitmap and passed to
                // ScreenshotUtils with the current activity. A failure is only logged, and the
                // dialog still closes.
                try {
                    View rootView = RegisterQuickDialog.this.rootView;
                    rootView.setDrawingCacheEnabled(true);
                    rootView.buildDrawingCache();
                    Bitmap childBmp = rootView.getDrawingCache();
                    ScreenshotUtils.saveBitmap(XXSDKContext.getCurrentActivity(), childBmp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dismissAllowingStateLoss();
            }
        };
        countDownTimer.start();
    }

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_register_quick";
    }

    @Override
    public void initView(final View view) {
        try {
            setCancelable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        rootView = view;
        // The logo decides which controls the layout has: themed layouts use xinxin_btn_go with
        // the countdown, all others use xinxin_iv_close_dia with a delayed task. Only one of
        // goButton or closeView is assigned.
        switch (XxBaseInfo.gXinxinLogo) {
            case "redpacket":
            case "shiqi":
            case "ecy":
            case "rural":
            case "maoxian":
            case "female":
            case "qiji":
            case "mori":

                goButton = (Button) view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_go"));
                goButton.setOnClickListener(this);
                startCountDown();
                break;
            default:
                closeView = (ImageView) view.findViewById(XxUtils.addRInfo("id", "xinxin_iv_close_dia"));
                closeView.setOnClickListener(this);

                // 延时截图保存账号密码后关闭弹窗
                screenshotTask = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            view.setDrawingCacheEnabled(true);
                            view.buildDrawingCache();
                            Bitmap childBmp = view.getDrawingCache();
                            ScreenshotUtils.saveBitmap(XXSDKContext.getCurrentActivity(), childBmp);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dismissAllowingStateLoss();
                    }
                };
                // The Handler is bound to the thread that runs initView, so the screenshot task
                // runs on that same thread four seconds later.
                handler = new Handler();
                handler.postDelayed(screenshotTask, 4000);
                break;
        }
        // The account and password hints are filled for both branches, after the switch.
        accountHintView = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_account_hint"));
        accountHintView.setText(accountHint);
        passwordHintView = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_psd_hint"));
        passwordHintView.setText(passwordHint);
    }

    /**
     * Both buttons share this handler without checking v, so either one saves the screenshot
     * immediately and closes.
     */
    @Override
    public void onClick(View v) {
        try {
            View view = this.rootView;
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            Bitmap childBmp = view.getDrawingCache();
            ScreenshotUtils.saveBitmap(XXSDKContext.getCurrentActivity(), childBmp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Removing the pending task keeps it from taking a screenshot or dismissing after the
            // dialog has been destroyed.
            if (handler != null && screenshotTask != null) {
                handler.removeCallbacks(screenshotTask);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The callback runs before the pending work is cancelled; nulling countDownTimer makes a
        // second cancel in onDestroy a no-op.
        if (dismissCallback != null) {
            dismissCallback.onDismissed();
        }
        try {
            if (handler != null && screenshotTask != null) {
                handler.removeCallbacks(screenshotTask);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * 填充账号密码
     */
    public void setAccountAndPassword(Context context, String account, String password) {
        // Only stored here; initView copies them into the text views, so this must be called
        // before the view is built.
        accountHint = account;
        passwordHint = password;
    }

    public void setDismissCallback(DismissCallback callback) {
        this.dismissCallback = callback;
    }

}
