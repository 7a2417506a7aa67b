/*
 * Sets a new password for an account, using a username and session id handed in from the
 * forgot-password flow. setCredentials must be called before submit, since resetPassword posts
 * those fields as they are. Submit checks that both inputs are non-empty, prompting with each
 * input's hint, and that the trimmed values match; it then posts the trimmed new password. Success
 * shows a toast, calls the listener's onResetSuccess if one was given, and dismisses. onStart
 * resizes the window when XxBaseInfo.gXinxinLogo is "redpacket".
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
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.XxUtils;

public class ResetPasswordDialog extends BaseDialog implements View
        .OnClickListener {

    private EditText newPasswordInput;

    private EditText confirmPasswordInput;

    private Button submitButton;

    private ImageView closeButton;

    /**
     * Filled only by setCredentials; null until then.
     */
    private String username;

    private String sessionId;

    /**
     * May be null; onNext checks it before calling.
     */
    private ForgetPasswordDialog.OnResetListener resetCallback;

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_set_psd";
    }

    @Override
    public void initView(View view) {
        newPasswordInput = view.findViewById(XxUtils.addRInfo("id", "xinxin_input_newpsd"));
        confirmPasswordInput = view.findViewById(XxUtils.addRInfo("id",
                "xinxin_input_newpsd_again"));
        submitButton = view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_set_psd"));
        submitButton.setOnClickListener(this);
        closeButton = view.findViewById(XxUtils.addRInfo("id", "xinxin_iv_close_dia"));
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == submitButton) {
            // The emptiness checks use the raw text, so a field of only spaces passes here; the
            // match check and the value sent use trimmed text, so "  " and " " both become an
            // empty password.
            if (TextUtils.isEmpty(newPasswordInput.getText())) {
                // Each input's hint from the layout serves as its prompt, so both inputs need a
                // hint set.
                ToastUtils.toastShow(getActivity(), newPasswordInput.getHint().toString());
                return;
            }
            if (TextUtils.isEmpty(confirmPasswordInput.getText())) {
                ToastUtils.toastShow(getActivity(), confirmPasswordInput.getHint().toString());
                return;
            }
            // Passwords are compared after trimming, so "abc " and "abc" count as equal and "abc"
            // is sent.
            if (!newPasswordInput.getText().toString().trim()
                    .equals(confirmPasswordInput.getText().toString().trim())) {
                ToastUtils.toastShow(getActivity(), "您两次输入的密码不一致!");
                return;
            }
            resetPassword();
        } else if (v == closeButton) {
            dismiss();
        }
    }

    private void resetPassword() {
        XxHttpUtils.getInstance()
                .postBASE_URL()
                .isShowprogressDia(true, getActivity())
                .addDo("getpwd_mobile_reset")
                .addParams("uname", username)
                .addParams("newpwd", newPasswordInput.getText().toString().trim())
                .addParams("phpsessid", sessionId)
                .build()
                .execute(new Callback<BaseData>(BaseData.class) {
                    @Override
                    protected void onError(int code, String error) {
                        ToastUtils.toastShow(getActivity(), error);
                    }

                    @Override
                    protected void onNext(BaseData baseData) {
                        ToastUtils.toastShow(getActivity(), "密码重置成功");
                        if (resetCallback != null) {
                            resetCallback.onResetSuccess();
                        }
                        // Dismisses after the callback, so the listener runs while this dialog is
                        // still showing.
                        dismiss();
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        if ("redpacket".equals(XxBaseInfo.gXinxinLogo)) {
            try {
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                if (getDialog() != null && getDialog().getWindow() != null) {
                    // Both sides are taken from the shorter screen side: on a 2340x1080 landscape
                    // screen the window becomes 918x972 pixels, and on a 1080x2340 portrait screen
                    // it is also 918x972.
                    if (dm.widthPixels > dm.heightPixels) {
                        getDialog().getWindow().setLayout((int) (dm.heightPixels * 0.85), (int) (dm.heightPixels * 0.9));
                    } else {
                        getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.85), (int) (dm.widthPixels * 0.9));
                    }
                }
            } catch (Exception e) {
                // Any failure while measuring or resizing is only printed, and the window keeps
                // its default size.
                e.printStackTrace();
            }
        }
    }

    /**
     * Must be called before the dialog is submitted; the listener may be null.
     */
    public void setCredentials(String username, String sessionId, ForgetPasswordDialog.OnResetListener resetCallback) {
        this.username = username;
        this.sessionId = sessionId;
        this.resetCallback = resetCallback;
    }
}
