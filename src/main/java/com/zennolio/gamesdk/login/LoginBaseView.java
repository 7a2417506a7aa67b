package com.zennolio.gamesdk.login;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zennolio.gamesdk.dialog.NoticeWebDialog;
import com.zennolio.gamesdk.login.callback.LoginSwitchCallback;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.utils.XxUtils;

/**
 * 登录弹窗里的视图：加载布局，并处理布局里有的切换入口（去账号登录、去注册、去手机登录）和用户协议
 */
abstract class LoginBaseView extends LinearLayout implements View.OnClickListener {
    protected final LoginSwitchCallback switchCallback;

    LoginBaseView(Context context, LoginSwitchCallback callback, String layout) {
        super(context);
        this.switchCallback = callback;
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(XxUtils.addRInfo(context, "layout", layout), this);
        for (String id : new String[]{"xinxin_tv_to_account", "xinxin_tv_to_register", "xinxin_tv_to_phone", "xinxin_tv_agreement"}) {
            View link = findViewById(XxUtils.addRInfo(context, "id", id));
            if (link != null) {
                link.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == XxUtils.addRInfo("id", "xinxin_tv_to_account")) {
            switchCallback.toAccountLogin();
        } else if (v.getId() == XxUtils.addRInfo("id", "xinxin_tv_to_register")) {
            switchCallback.toRegister();
        } else if (v.getId() == XxUtils.addRInfo("id", "xinxin_tv_to_phone")) {
            switchCallback.toPhoneLogin();
        } else if (v.getId() == XxUtils.addRInfo("id", "xinxin_tv_agreement")) {
            new NoticeWebDialog().show(((Activity) getContext()).getFragmentManager(), BaseService.USER_AGREEMENTURL);
        }
    }
}
