/*
 * Password-recovery dialog. The user enters an account name and a phone number, requests a
 * verification code, then submits the code to be checked before a reset-password dialog opens.
 * requestCode posts "getpwd_mobile_code" and, on success, starts the button's countdown and keeps
 * the returned session id. checkCode posts "getpwd_mobile_check" with the three inputs and that
 * session id; on success, showSetPasswordDialog opens ResetPasswordDialog with the account and
 * session id, and its success callback dismisses this dialog.
 */
package com.zennolio.gamesdk.dialog;

import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.BaseData;
import com.zennolio.gamesdk.net.model.CommenHttpResult;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.widget.CountDownTimerButton;
import com.zennolio.gamesdk.widget.CustomEditText;
import com.zennolio.logreport.LogReportUtils;

/**
 * desc   :忘记密码弹窗
 */
public class ForgetPasswordDialog extends BaseDialog implements View.OnClickListener {
    /**
     * 重置密码成功
     */
    public interface OnResetListener {
        /**
         * Passed to ResetPasswordDialog through setCredentials; the implementation given in
         * showSetPasswordDialog dismisses this dialog.
         */
        void onResetSuccess();
    }

    /**
     * 用户名
     */
    private EditText accountInput;
    /**
     * 手机号
     */
    private EditText phoneInput;
    /**
     * 验证码
     */
    private EditText codeInput;
    /**
     * 获取验证码按钮
     */
    private CountDownTimerButton getCodeButton;
    /**
     * 绑定手机号
     */
    private Button bindPhoneButton;
    /**
     * 关闭
     */
    private ImageView closeImage;
    /**
     * 会话ID
     */
    private String sessionId;

    /**
     * 获取验证码
     *
     * @param account 用户名
     * @param phone   手机号
     */
    private void requestCode(String account, String phone) {
        // The progress dialog uses mContext, so this must run after onAttach. An error only shows
        // its message and the countdown starts only on success, so after a failure the user can
        // retry at once.
        XxHttpUtils.getInstance().postBASE_URL().addDo("getpwd_mobile_code")
                .addParams("uname", account)
                .addParams("phone", phone)
                .isShowprogressDia(true, mContext, "正在获取验证码...")
                .build()
                .execute(new Callback<CommenHttpResult>(CommenHttpResult.class) {
                    @Override
                    protected void onError(int code, String message) {
                        ToastUtils.toastShow(ForgetPasswordDialog.this.getActivity(), message);
                    }

                    @Override
                    protected void onNext(CommenHttpResult data) {
                        ToastUtils.toastShow(ForgetPasswordDialog.this.getActivity(), "验证码发送成功");
                        getCodeButton.startCountDown();
                        // Only assigned here, so it stays null until a code has been sent. It is
                        // later sent as phpsessid and passed to ResetPasswordDialog.
                        sessionId = data.getSessionid();
                    }
                });
    }

    /**
     * 设置密码窗口
     */
    private void showSetPasswordDialog() {
        ResetPasswordDialog resetPasswordDialog = new ResetPasswordDialog();
        // The account is read again from the input at this point, so editing it after the code
        // check changes what the reset dialog receives.
        resetPasswordDialog.setCredentials(accountInput.getText().toString().trim(), sessionId, new OnResetListener() {
            @Override
            public void onResetSuccess() {
                //设置成功后关闭
                ForgetPasswordDialog.this.dismiss();
            }
        });
        // Shown through BaseDialog.show, which falls back to a state-loss commit if the manager's
        // state is already saved.
        resetPasswordDialog.show(getFragmentManager(), "xxSetPsdDialog");
    }

    /**
     * 校验验证码
     */
    private void checkCode() {
        // Event "120" is reported on each submission, before the request's outcome is known.
        LogReportUtils.getDefault().onIntervalReport("120");
        XxHttpUtils.getInstance().postBASE_URL().addDo("getpwd_mobile_check")
                .addParams("uname", accountInput.getText().toString().trim())
                .addParams("code", codeInput.getText().toString().trim())
                .addParams("phone", phoneInput.getText().toString().trim())
                .addParams("phpsessid", sessionId)
                .isShowprogressDia(true, mContext)
                .build()
                .execute(new Callback<BaseData>(BaseData.class) {
                    @Override
                    protected void onError(int code, String message) {
                        ToastUtils.toastShow(ForgetPasswordDialog.this.getActivity(), message);
                    }

                    @Override
                    protected void onNext(BaseData data) {
                        showSetPasswordDialog();
                    }
                });
    }

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_forget_psd";
    }

    @Override
    public void initView(View view) {
        // The three inputs are CustomEditText widgets held as EditText; each view is found by the
        // id XxUtils.addRInfo returns for its name.
        accountInput = (CustomEditText) view.findViewById(XxUtils.addRInfo("id", "xinxin_input_account"));
        phoneInput = (CustomEditText) view.findViewById(XxUtils.addRInfo("id", "xinxin_input_phone"));
        codeInput = (CustomEditText) view.findViewById(XxUtils.addRInfo("id", "xinxin_et_input_code"));
        getCodeButton = view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_get_code"));
        getCodeButton.setOnClickListener(this);
        bindPhoneButton = view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_bind_phone"));
        bindPhoneButton.setOnClickListener(this);
        closeImage = view.findViewById(XxUtils.addRInfo("id", "xinxin_iv_close_dia"));
        closeImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each button checks its inputs in order and stops at the first empty one with a toast, so
        // a tap shows at most one message.
        if (getCodeButton == v) {//点击获取验证码按钮
            if (TextUtils.isEmpty(accountInput.getText())) {
                ToastUtils.toastShow(getActivity(), "请输入用户名");
                return;
            }
            if (TextUtils.isEmpty(phoneInput.getText())) {
                ToastUtils.toastShow(getActivity(), "请输入手机号");
                return;
            }
            requestCode(accountInput.getText().toString().trim(), phoneInput.getText().toString().trim());

        } else if (bindPhoneButton == v) {//点击绑定手机号
            if (TextUtils.isEmpty(accountInput.getText())) {
                ToastUtils.toastShow(getActivity(), "请输入用户名");
                return;
            }
            if (TextUtils.isEmpty(phoneInput.getText())) {
                ToastUtils.toastShow(getActivity(), "请输入手机号");
                return;
            }
            if (TextUtils.isEmpty(codeInput.getText())) {
                ToastUtils.toastShow(getActivity(), "请输入验证码");
                return;
            }

            checkCode();

        } else if (v == closeImage) {//点击关闭图标
            dismiss();

        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // This runs after BaseDialog.onStart has sized the window and, only for "redpacket",
        // replaces that size with 0.85 by 0.9 of the shorter screen side: a 1080x2340 screen gives
        // 918x972. Errors while measuring are printed and ignored.
        if ("redpacket".equals(XxBaseInfo.gXinxinLogo)) {
            try {
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                if (null == getDialog() || getDialog().getWindow() == null) return;
                if (dm.widthPixels > dm.heightPixels) {//横屏
                    getDialog().getWindow().setLayout((int) (dm.heightPixels * 0.85), (int) (dm.heightPixels * 0.9));
                } else {
                    getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.85), (int) (dm.widthPixels * 0.9));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
