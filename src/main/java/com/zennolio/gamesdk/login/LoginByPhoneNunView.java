/*
 * The phone verification-code login form. The code button asks for an SMS code for the typed phone
 * and starts its countdown only after the server confirms. The login button sends phone and code
 * through the base sendLogin with no local account, so the server's account and credential are
 * saved. Other clicks go to the base class for the switch links and agreement.
 */
package com.zennolio.gamesdk.login;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zennolio.gamesdk.login.callback.LoginSwitchCallback;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.BaseData;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.statistics.util.Util;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.widget.CountDownTimerButton;

/**
 * 手机验证码登录视图：获取短信验证码，再用手机号和验证码登录
 */
public class LoginByPhoneNunView extends LoginBaseView {
    private EditText phoneInput;
    private EditText codeInput;
    private CountDownTimerButton getCodeButton;
    private Button loginButton;

    public LoginByPhoneNunView(Context context, LoginSwitchCallback callback) {
        super(context, callback, "xinxin_view_login_phone");
        phoneInput = (EditText) findViewById(XxUtils.addRInfo("id", "xinxin_et_phone"));
        codeInput = (EditText) findViewById(XxUtils.addRInfo("id", "xinxin_et_code"));
        getCodeButton = (CountDownTimerButton) findViewById(XxUtils.addRInfo("id", "xinxin_btn_get_code"));
        loginButton = (Button) findViewById(XxUtils.addRInfo("id", "xinxin_btn_login"));
        getCodeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == getCodeButton) {
            // Fast repeat clicks, as judged by isFastDoubleClick with 300, are ignored before any
            // request is sent.
            if (Util.isFastDoubleClick(300)) {
                return;
            }
            // Only emptiness is checked. The phone format is left to the server, whose message is
            // shown as a toast on error.
            if (TextUtils.isEmpty(phoneInput.getText())) {
                ToastUtils.toastShow(getContext(), "请输入手机号");
                return;
            }
            requestCode(phoneInput.getText().toString().trim());
        } else if (v == loginButton) {
            if (TextUtils.isEmpty(phoneInput.getText())) {
                ToastUtils.toastShow(getContext(), "请输入手机号");
                return;
            }
            if (TextUtils.isEmpty(codeInput.getText())) {
                ToastUtils.toastShow(getContext(), "请输入验证码");
                return;
            }
            login(phoneInput.getText().toString().trim(), codeInput.getText().toString().trim());
        } else {
            super.onClick(v);
        }
    }

    private void requestCode(String phone) {
        XxHttpUtils.getInstance().postBASE_URL().addDo("login_mobile_code").addParams("phone", phone)
                .isShowprogressDia(true, getContext(), "正在获取验证码...")
                .build().execute(new Callback<BaseData>(BaseData.class) {
            @Override
            protected void onError(int code, String msg) {
                ToastUtils.toastShow(getContext(), msg);
            }

            @Override
            protected void onNext(BaseData data) {
                ToastUtils.toastShow(getContext(), "验证码发送成功");
                // The countdown starts only on success, so after a failed request the button can
                // be used again straight away.
                getCodeButton.startCountDown();
            }
        });
    }

    /**
     * 登录成功后保存服务器给的账号和登录凭证（p），以后可自动登录
     */
    private void login(String phone, String code) {
        // A null uname makes sendLogin save the returned uname and p, and true means they are
        // always saved.
        sendLogin(XxHttpUtils.getInstance().postBASE_URL().addDo("login_mobile").addParams("phone", phone).addParams("code", code),
                null, null, true);
    }
}
