/*
 * Shows a dialog that turns the current session's account into a named account with a password,
 * confirmed by a phone code. The user first taps the code button, which checks the account and
 * password fields and posts them with the session token and uid; success starts that button's
 * countdown. Submitting then checks all three fields and posts them with the code. On success the
 * saved local account is swapped for the new credentials, the shared session object is marked
 * upgraded and renamed, an AccountUpgradeEvent with the new name is posted on the default
 * EventBus, and the dialog closes. Both requests read XXSDK's user and XxBaseInfo.gSessionObj, so
 * both must be set before either button is used.
 */
package com.zennolio.gamesdk.dialog;

import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.BaseData;
import com.zennolio.gamesdk.net.model.UpdaMobileCode;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.statistics.util.Util;
import com.zennolio.gamesdk.utils.LocalAccountUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.widget.CountDownTimerButton;
import com.zennolio.logreport.LogReportUtils;
import com.zennolio.mobile.eventbus.AccountUpgradeEvent;
import de.greenrobot.event.EventBus;

public class AccountUpgradeDialog extends BaseDialog implements View.OnClickListener {

    private ImageView closeButton;

    private EditText accountInput;

    private EditText passwordInput;

    private EditText codeInput;

    private CountDownTimerButton codeButton;

    private Button upgradeButton;

    private CheckBox showPasswordCheckBox;

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_account_upgrade";
    }

    @Override
    public void initView(View view) {
        // Ids are looked up from name strings through XxUtils.addRInfo, so each name has to exist
        // in the layout named by getLayoutId, or the field is left null and the listener call
        // below fails.
        closeButton = view.findViewById(XxUtils.addRInfo("id", "xinxin_iv_close_dia"));

        closeButton.setOnClickListener(this);
        accountInput = view.findViewById(XxUtils.addRInfo("id", "xinxin_account_input_account"));
        passwordInput = view.findViewById(XxUtils.addRInfo("id", "xinxin_et_ungraccount_password"));
        codeInput = view.findViewById(XxUtils.addRInfo("id", "xinxin_verificationcode_input"));
        codeButton = view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_getverificationcode"));
        codeButton.setOnClickListener(this);
        upgradeButton = view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_upgrade_account"));
        upgradeButton.setOnClickListener(this);
        showPasswordCheckBox = view.findViewById(XxUtils.addRInfo("id", "xinxin_cb_upgrade_hide_show"));
        showPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text; unchecked masks it again.
                if (isChecked) {
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Swapping the transformation method can move the caret, so it is put back at the
                // end of the text.
                passwordInput.setSelection(passwordInput.length());
            }
        });

        // Back press and outside taps do nothing; the dialog closes only through the close button
        // or a successful upgrade.
        setCancelable(false);

        addViewInflateFinishReport(view, "230");
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by comparing the view with the stored fields, so all three share
        // this one listener.
        if (v == upgradeButton) {
            // Emptiness is checked on the trimmed text, the same values that are sent.
            if (TextUtils.isEmpty(accountInput.getText().toString().trim())) {
                ToastUtils.toastShow(getActivity(), "请输入账号");
                return;
            }

            if (TextUtils.isEmpty(passwordInput.getText().toString().trim())) {
                ToastUtils.toastShow(getActivity(), "请输入密码");
                return;
            }

            if (TextUtils.isEmpty(codeInput.getText().toString().trim())) {
                ToastUtils.toastShow(getActivity(), "请输入手机验证码");
                return;
            }

            upgradeAccount(accountInput.getText().toString().trim(), passwordInput.getText().toString().trim(),
                    codeInput.getText().toString().trim());
        } else if (v == codeButton) {
            // A repeat tap returns here, before any checks, so it shows no toast and sends
            // nothing.
            if (Util.isFastDoubleClick(300)) {
                return;
            }

            // Only account and password are needed to request a code; the code field is not
            // checked yet.
            if (TextUtils.isEmpty(accountInput.getText().toString().trim())) {
                ToastUtils.toastShow(getActivity(), "请输入账号");
                return;
            }

            if (TextUtils.isEmpty(passwordInput.getText().toString().trim())) {
                ToastUtils.toastShow(getActivity(), "请输入密码");
                return;
            }
            LogReportUtils.getDefault().onIntervalReport("240");
            // The password goes out with the code request as well as with the upgrade request.
            requestUpgradeCode(accountInput.getText().toString().trim(), passwordInput.getText().toString().trim());
        } else if (closeButton == v) {
            dismiss();
        }
    }

    private void requestUpgradeCode(String username, String password) {
        XxHttpUtils.getInstance().postBASE_URL()
                .isShowprogressDia(true, mContext, "正在获取验证码")
                .addDo("accountUpCode")
                .addParams("log", "14")
                .addParams("phpsessid", XXSDK.getInstance().getUser().getToken())
                .addParams("uid", XxBaseInfo.gSessionObj.getUid())
                .addParams("uname", username)
                .addParams("pwd", password)
                .build()
                .execute(new Callback<UpdaMobileCode>(UpdaMobileCode.class) {

                    @Override
                    protected void onError(int code, String error) {
                        ToastUtils.toastShow(getActivity(), error);
                    }

                    @Override
                    protected void onNext(UpdaMobileCode code) {
                        // The countdown starts only after a successful response; after an error
                        // the button can be tapped again at once.
                        codeButton.startCountDown();
                    }
                });
    }

    private void upgradeAccount(String username, String password, String code) {

        // The repeat-tap check sits here, after the field checks in onClick, so quick taps with an
        // empty field still get their toast.
        if (Util.isFastDoubleClick(500)) {
            return;
        }
        LogReportUtils.getDefault().onIntervalReport("250");
        XxHttpUtils.getInstance().postBASE_URL()
                .isShowprogressDia(true, mContext, "正在升级账号")
                .addDo("accountUp")
                .addParams("type", "2")
                .addParams("uname", username)
                .addParams("pwd", password)
                .addParams("phpsessid", XXSDK.getInstance().getUser().getToken())
                .addParams("phone_code", code)
                .addParams("uid", XxBaseInfo.gSessionObj.getUid())
                .build()
                .execute(new Callback<BaseData>(BaseData.class) {

                    @Override
                    protected void onError(int code, String error) {
                        ToastUtils.toastShow(mContext, error);
                    }

                    @Override
                    protected void onNext(BaseData baseData) {
                        LocalAccountUtils.removeAccount(XxBaseInfo.gSessionObj.getUname());
                        LocalAccountUtils.saveAccount(mContext, username, password, true);
                        XxBaseInfo.gSessionObj.setIs_account_up(1);
                        XxBaseInfo.gSessionObj.setUname(username);
                        AccountUpgradeEvent event = new AccountUpgradeEvent(username);
                        EventBus.getDefault().post(event);
                        // Allows state loss because the response can arrive after the host has
                        // saved its state, when a plain dismiss would throw.
                        dismissAllowingStateLoss();
                    }
                });
    }
}
