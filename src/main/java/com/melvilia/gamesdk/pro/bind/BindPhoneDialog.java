/*
 * Shows a dialog where the player binds a phone number with an SMS code. initView finds every view
 * and builds one 90-second countdown, and initData and initListener then use those fields, so
 * initView must run first. Tapping the get-code control validates the number and calls
 * sendVerifyCode. A successful reply starts the countdown, which swaps that control for a seconds
 * label until the countdown ends. The bind button runs submitBind, which validates both inputs and
 * dismisses the dialog once the server reports success; when SdkConfig's bind-phone mode is 1, the
 * secondary button exits the game.
 */
package com.melvilia.gamesdk.pro.bind;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvilia.gamesdk.c.base.BaseDialog;
import com.melvilia.gamesdk.c.utils.ConfigManager;
import com.melvilia.gamesdk.c.utils.DialogUtils;
import com.melvilia.gamesdk.c.utils.LoadingUtils;
import com.melvilia.gamesdk.c.utils.ResUtils;
import com.melvilia.gamesdk.c.utils.ResponseUtils;
import com.melvilia.gamesdk.c.utils.ToastUtils;
import com.melvilia.gamesdk.c.webview.WebViewActivity;
import com.melvilia.gamesdk.pro.http.ErrorHandler;
import com.melvilia.gamesdk.pro.http.HttpCallback;
import com.melvilia.gamesdk.pro.manager.SessionManager;
import com.melvilia.gamesdk.pro.api.AccountApi;
import com.melvilia.gamesdk.pro.model.SdkConfig;

public class BindPhoneDialog extends BaseDialog {
    private EditText phoneInput;
    private EditText verifyCodeInput;
    private TextView getCodeButton;
    private TextView countTimeText;
    private TextView nextButton;
    private ImageView clearPhoneIcon;
    private ImageView clearCodeIcon;
    private TextView bindButton;

    private ImageView accountIcon;
    private View accountBottomLine;
    private ImageView pwdIcon;
    private View pwdBottomLine;

    private TextView protocolText;
    private View verticalLine;
    /**
     * A single timer is built in initView and reused: each successful code request calls start()
     * on it, and dismiss cancels it.
     */
    private CodeCountDown countDownTimer;

    @Override
    public String getLayoutName() {
        return "dy_register_bind_phone_layout";
    }

    @Override
    public void initData() {
        // Mode 1 gives the secondary button the exit-game label, which matches its click handler
        // because that handler also exits the game in this mode; any other value gives it the skip
        // label.
        if (SdkConfig.getInstance().getBindPhoneMode() == 1) {
            nextButton.setText("退出游戏");
        } else {
            nextButton.setText("下次再说");
        }
    }

    @Override
    public void dismiss() {
        // Every close ends a running code countdown, so it stops touching this dialog's views.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.dismiss();
    }

    @Override
    public void initListener() {
        super.initListener();
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike submitBind, this text is not trimmed, so a leading or trailing space
                // counts toward the 11-character length and makes the check fail.
                String phone = phoneInput.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast("请输入手机号码！");
                    return;
                }
                // Only the first character and the length are checked: 12345678901 passes, while
                // 23456789012 or a 10-character value starting with 1 is rejected before any
                // request is sent.
                if (!phone.startsWith("1") || phone.length() != 11) {
                    ToastUtils.showToast("请输入正确的手机号码！");
                    return;
                }
                sendVerifyCode(phone);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first cancels the countdown through the dismiss override, and it also
                // triggers the dismiss listener given to showBindDialog.
                BindPhoneDialog.this.dismiss();

                if (SdkConfig.getInstance().getBindPhoneMode() == 1) {
                    SessionManager.getInstance().exitGame();
                }
            }
        });

        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitBind();
            }
        });

        clearCodeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text runs the code field's text watcher, which hides this clear
                // icon again.
                verifyCodeInput.setText("");
            }
        });
        clearPhoneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneInput.setText("");
            }
        });

        protocolText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The terms page address comes from ConfigManager, not from this dialog.
                WebViewActivity.start(getActivity(), ConfigManager.getInstance().getProtocolUrl());
            }
        });

        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear icon shows only while the field is focused and holds text; gaining
                // focus on an empty field leaves the icon's visibility unchanged.
                if (!hasFocus) {
                    clearPhoneIcon.setVisibility(View.GONE);
                } else if (phoneInput.getText().length() > 0) {
                    clearPhoneIcon.setVisibility(View.VISIBLE);
                }
                // Focus also swaps the field's icon between its selected and normal drawable and
                // its underline between the blue and grey theme colors, all looked up by name
                // through ResUtils.
                if (hasFocus) {
                    accountIcon.setImageResource(ResUtils.getDrawableId(getActivity(),"dy_sdk_phone_sel"));
                    accountBottomLine.setBackgroundColor(getContext().getResources().getColor(ResUtils.getColorId(getActivity(),"dy_theme_blue")));

                }else {
                    accountIcon.setImageResource(ResUtils.getDrawableId(getActivity(),"dy_sdk_phone_nor"));
                    accountBottomLine.setBackgroundColor(getContext().getResources().getColor(ResUtils.getColorId(getActivity(),"dy_theme_line_grey")));
                }
            }
        });
        verifyCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The code field follows the same clear-icon and highlight rules as the phone
                // field, applied to its own icon and underline.
                if (!hasFocus) {
                    clearCodeIcon.setVisibility(View.GONE);
                } else if (verifyCodeInput.getText().length() > 0) {
                    clearCodeIcon.setVisibility(View.VISIBLE);
                }
                if (hasFocus) {
                    pwdIcon.setImageResource(ResUtils.getDrawableId(getActivity(),"dy_sdk_verify_code_sel"));
                    pwdBottomLine.setBackgroundColor(getContext().getResources().getColor(ResUtils.getColorId(getActivity(),"dy_theme_blue")));

                }else {
                    pwdIcon.setImageResource(ResUtils.getDrawableId(getActivity(),"dy_sdk_verify_code_nor"));
                    pwdBottomLine.setBackgroundColor(getContext().getResources().getColor(ResUtils.getColorId(getActivity(),"dy_theme_line_grey")));
                }
            }
        });

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The focus check keeps the icon hidden when text changes while the field is
                // unfocused, as with a programmatic setText; a clear tap sets the length to 0 and
                // hides the icon.
                if (s != null && s.length() > 0 && phoneInput.hasFocus()) {
                    clearPhoneIcon.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        verifyCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the phone watcher for the code field.
                if (s != null && s.length() > 0 && verifyCodeInput.hasFocus()) {
                    clearCodeIcon.setVisibility(View.VISIBLE);
                } else {
                    clearCodeIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void initView() {
        // 获取手机输入框控件
        phoneInput = (EditText) findView("telephone_et");
        // 获取输入验证码控件
        verifyCodeInput = (EditText) findView("verify_code_et");
        // 获取计时文本控件
        countTimeText = (TextView) findView("time_count_tv");
        // 获取验证码按钮控件
        getCodeButton = (TextView) findView("get_tel_verify_code_tv");
        // 获取下次再说按钮控件
        nextButton = (TextView) findView("next_tv");
        // 获取清除手机号按钮控件
        clearPhoneIcon = (ImageView) findView("clear_telephone_iv");
        // 获取清除验证码按钮控件
        clearCodeIcon = (ImageView) findView("clear_verify_code_iv");
        // 获取绑定按钮控件
        bindButton = (TextView) findView("bind_tv");
        // 获取手机号输入框图标控件
        accountIcon = (ImageView) findView("account_iv");
        // 获取手机号输入框下方线条控件
        accountBottomLine = findView("account_bottom_line");
        // 获取验证码输入框图标控件
        pwdIcon = (ImageView) findView("pwd_iv");
        // 获取验证码输入框下方线条控件
        pwdBottomLine = findView("pwd_bottom_line");
        // 获取服务条款文本控件
        protocolText = (TextView) findView("protocal_tv");
        // 获取分割线控件
        verticalLine = findView("vertical_line");
        // 90000 ms in total with 1000 ms ticks gives a countdown of about 90 seconds before
        // another code can be requested.
        countDownTimer = new CodeCountDown(90000, 1000);
    }

    /**
     * The listener is attached before the dialog is shown, so it runs on every close: after a
     * successful bind, after the secondary button, or after any other dismiss.
     */
    public static void showBindDialog(Activity activity, DialogInterface.OnDismissListener dismissListener) {
        Dialog dialog = new BindPhoneDialog(activity);
        dialog.setOnDismissListener(dismissListener);
        DialogUtils.showDialog(activity, dialog);
    }

    public BindPhoneDialog(Activity activity) {
        super(activity);
    }


    /**
     * Declared as an inner class, so its callbacks reach the dialog's views directly; it changes
     * only their visibility and text, never the inputs.
     */
    private class CodeCountDown extends CountDownTimer {

        /**
         * @param millisInFuture    总时长
         * @param countDownInterval 间隔时间
         */
        CodeCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (getCodeButton != null) {
                // Integer division drops the remainder, so 45500 ms left shows "45秒".
                String text = (millisUntilFinished / 1000) + "秒";

                // Each tick keeps the get-code control hidden, so it cannot be tapped again until
                // onFinish restores it.
                getCodeButton.setVisibility(View.GONE);
                countTimeText.setVisibility(View.VISIBLE);
                countTimeText.setText(text);
            }
        }

        @Override
        public void onFinish() {
            if (getCodeButton != null) {
                // Restores the label and swaps the seconds text back for the get-code control so a
                // new request is possible; the cancel in dismiss does not reach this callback.
                getCodeButton.setText("获取验证码");
                getCodeButton.setVisibility(View.VISIBLE);
                countTimeText.setVisibility(View.GONE);
            }
        }
    }

    private void sendVerifyCode(String phone) {
        // The loading indicator is hidden in both callbacks, so every reply or error clears it.
        LoadingUtils.showLoading(getContext());
        // The fixed "binding" value is sent along with the phone number on each request.
        new AccountApi().sendVerifyCode("binding", phone, new HttpCallback<String>() {
            @Override
            public void onSuccess(String data) {
                LoadingUtils.hideLoading();
                // The countdown starts only when ResponseUtils reports success; a failed reply
                // shows the error message and leaves the get-code control usable.
                if (ResponseUtils.isSuccess(data)) {
                    // 成功
                    countDownTimer.start();
                    ToastUtils.showToast(ResponseUtils.getMessage(data));
                } else {
                    ToastUtils.showToast(ResponseUtils.getErrorMessage(data));
                }
            }

            @Override
            public void onError(Throwable e, boolean isOnCallbackError) {
                LoadingUtils.hideLoading();
                ToastUtils.showToast(ErrorHandler.getErrorMessage(e));
            }
        });
    }

    private void submitBind() {
        // The number is trimmed, so surrounding spaces are ignored before the same first-character
        // and length checks used for code requests.
        String phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast("请输入手机号码！");
            return;
        }
        if (!phone.startsWith("1") || phone.length() != 11) {
            ToastUtils.showToast("请输入正确的手机号码！");
            return;
        }
        String code = verifyCodeInput.getText().toString().trim();
        // The code is only checked for being non-empty; its length and format are left to the
        // server.
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showToast("请输入短信验证码！");
            return;
        }
        LoadingUtils.showLoading(getActivity());
        new AccountApi().bindPhone(phone, code, new HttpCallback<String>() {
            @Override
            public void onSuccess(String data) {
                LoadingUtils.hideLoading();
                if (ResponseUtils.isSuccess(data)) {
                    // Closing on success cancels the countdown and triggers the dismiss listener;
                    // on failure the dialog stays open with the entered values.
                    dismiss();
                    ToastUtils.showToast("绑定成功");
                } else {
                    ToastUtils.showToast(ResponseUtils.getErrorMessage(data));
                }
            }

            @Override
            public void onError(Throwable e, boolean isOnCallbackError) {
                LoadingUtils.hideLoading();
                ToastUtils.showToast(ErrorHandler.getErrorMessage(e));
            }
        });
    }

}
