/*
 * The account-and-password login form. The constructor fills in the last account and its saved
 * password. onClick has four branches. It checks both fields and then logs in, opens the
 * saved-account list, opens the forgot-password dialog, or passes the click to the base class for
 * the switch links. login builds the request and hands sending and success handling to sendLogin,
 * with the save flag read from the savepsd preference.
 */
package com.zennolio.gamesdk.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListPopupWindow;

import com.zennolio.game.sdk.utils.XXHttpUtils;
import com.zennolio.gamesdk.dialog.ForgetPasswordDialog;
import com.zennolio.gamesdk.login.callback.LoginSwitchCallback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.LocalAccountUtils;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.XxUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号登录视图：账号、密码、已保存账号列表、忘记密码，以及去注册、去手机登录的入口
 */
public class LoginByAccountView extends LoginBaseView {
    private EditText accountInput;
    private EditText passwordInput;
    private View moreAccountView;
    private Button loginButton;

    public LoginByAccountView(Context context, LoginSwitchCallback callback) {
        super(context, callback, "xinxin_view_login_account");
        accountInput = (EditText) findViewById(XxUtils.addRInfo("id", "xinxin_et_account"));
        passwordInput = (EditText) findViewById(XxUtils.addRInfo("id", "xinxin_et_password"));
        moreAccountView = findViewById(XxUtils.addRInfo("id", "xinxin_iv_more_account"));
        loginButton = (Button) findViewById(XxUtils.addRInfo("id", "xinxin_btn_login"));
        moreAccountView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        // The forgot link is found without a null check, so this layout must contain it.
        findViewById(XxUtils.addRInfo("id", "xinxin_tv_forget_psd")).setOnClickListener(this);
        // 默认填入最近一次登录的账号和保存的密码
        accountInput.setText(XxUtils.getStringKeyForValue(context, "xinxin_account"));
        passwordInput.setText(XxUtils.getStringKeyForValue(context, "xinxin_password"));
    }

    @Override
    public void onClick(View v) {
        if (v == loginButton) {
            // Emptiness is checked on the raw text, so a field of only spaces passes and is sent
            // as an empty string after trim.
            if (TextUtils.isEmpty(accountInput.getText())) {
                ToastUtils.toastShow(getContext(), "请输入账号");
                return;
            }
            if (TextUtils.isEmpty(passwordInput.getText())) {
                ToastUtils.toastShow(getContext(), "请输入密码");
                return;
            }
            login(accountInput.getText().toString().trim(), passwordInput.getText().toString().trim());
        } else if (v == moreAccountView) {
            showAccountList();
        } else if (v.getId() == XxUtils.addRInfo("id", "xinxin_tv_forget_psd")) {
            new ForgetPasswordDialog().show(((Activity) getContext()).getFragmentManager(), "xxForgetPasswordDialog");
        } else {
            // The switch links and agreement link are handled by the base class.
            super.onClick(v);
        }
    }

    /**
     * 已保存账号的下拉列表，选中后填入账号和密码
     */
    private void showAccountList() {
        final List<LocalAccountUtils.Account> accounts = LocalAccountUtils.getAccountList();
        // With no saved accounts only a toast is shown and no popup is built.
        if (accounts.isEmpty()) {
            ToastUtils.toastShow(getContext(), "暂无保存的账号");
            return;
        }
        // Names keep the same order as accounts, so a clicked position indexes straight back into
        // accounts for the password.
        List<String> names = new ArrayList<String>();
        for (LocalAccountUtils.Account account : accounts) {
            names.add(account.uname);
        }
        final ListPopupWindow popup = new ListPopupWindow(getContext());
        popup.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, names));
        popup.setAnchorView(accountInput);
        // A modal list takes touches outside it instead of letting them reach the form.
        popup.setModal(true);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                accountInput.setText(accounts.get(position).uname);
                passwordInput.setText(accounts.get(position).pwd);
                popup.dismiss();
            }
        });
        popup.show();
    }

    /**
     * 账号密码登录；32 位的密码（保存的登录凭证）按类型 2 发送
     */
    private void login(final String uname, final String pwd) {
        // The type is chosen by password length. A password of exactly 32 characters, a saved
        // login credential, is sent as 2, and anything else as 1, so a typed 8-character password
        // gives 1. savepsd counts as true when it has never been set.
        sendLogin(XxHttpUtils.getInstance().postBASE_URL().addDo("login").addParams("uname", uname).addParams("pwd", pwd)
                .addParams("wx_app_id", XXHttpUtils.getStringFromMateData(getContext(), "XX_WX_APPID"))
                .addParams("type", pwd.length() == 32 ? "2" : "1"),
                uname, pwd, (Boolean) SPUtils.get(getContext(), "savepsd", true));
    }
}
