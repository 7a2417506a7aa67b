/*
 * A quick-registration form with one button. It asks the server to create an account and, on
 * success, passes the returned account, password and session id straight to
 * LoginManager.loginWithAccount. The switch links and agreement are handled by the base class.
 */
package com.zennolio.gamesdk.login;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.zennolio.gamesdk.LoginManager;
import com.zennolio.gamesdk.login.callback.LoginSwitchCallback;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.LoginReturn;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.XxUtils;

/**
 * 快速注册视图：服务器生成账号和密码，随后用它登录并弹出账号密码（RegisterQuickDialog）
 */
public class RegisterQuickView extends LoginBaseView {
    private Button registerButton;

    public RegisterQuickView(Context context, LoginSwitchCallback callback) {
        super(context, callback, "xinxin_view_register_quick");
        registerButton = (Button) findViewById(XxUtils.addRInfo("id", "xinxin_btn_register"));
        registerButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == registerButton) {
            register();
        } else {
            super.onClick(v);
        }
    }

    /**
     * 服务器返回新账号（uname）、密码（p）和注册会话（sessionid）
     */
    private void register() {
        // No parameters are sent. This uses a plain Callback instead of sendLogin, so an
        // anti-addiction ret falls to the default onErrorBySm and appears as a toast of the
        // server's message.
        XxHttpUtils.getInstance().postBASE_URL().addDo("register")
                .isShowprogressDia(true, getContext(), "正在注册...")
                .build().execute(new Callback<LoginReturn>(LoginReturn.class) {
            @Override
            protected void onError(int code, String msg) {
                ToastUtils.toastShow(getContext(), msg);
            }

            @Override
            protected void onNext(LoginReturn data) {
                LoginManager.getInstance().loginWithAccount(getContext(), data.getUname(), data.getP(), data.getSessionid(), true);
            }
        });
    }
}
