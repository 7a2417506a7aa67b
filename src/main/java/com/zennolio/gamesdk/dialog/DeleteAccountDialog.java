/*
 * Lets the signed-in user delete their account, asking for different proof depending on two flags
 * read from the session at setup: real-name verified and phone bound. updateTipText hides the
 * inputs that don't apply and sets the tip, and a BindPhoneEvent received while open updates the
 * phone flag and reruns it. With neither flag set, both buttons only offer the bind-phone dialog;
 * otherwise submit checks the required fields, shows a confirmation dialog, and its confirm button
 * sends the destroySelf request. On success the user is logged out, the saved account is removed,
 * the dialog closes, and an AccountUpgradeEvent with an empty name is posted.
 */
package com.zennolio.gamesdk.dialog;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolio.game.sdk.AccountHelper;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.net.http.CallBackAdapter;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.BaseData;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.LocalAccountUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.widget.CountDownTimerButton;
import com.zennolio.gamesdk.widget.CustomEditText;
import com.zennolio.mobile.eventbus.AccountUpgradeEvent;
import com.zennolio.mobile.eventbus.BindPhoneEvent;
import de.greenrobot.event.EventBus;

public class DeleteAccountDialog extends BaseDialog implements View.OnClickListener {

    private ImageView closeButton;

    private TextView tipText;

    private LinearLayout phoneCodeLayout;

    private CustomEditText nameInput;

    private CustomEditText idCardInput;

    private CustomEditText codeInput;

    private CountDownTimerButton codeButton;

    private Button submitButton;

    /**
     * Set once in initView from the session; nothing else changes it.
     */
    private boolean realNameVerified;

    /**
     * Set in initView and overwritten by each BindPhoneEvent, so it can turn false again as well
     * as true.
     */
    private boolean bindPhone;

    /**
     * Holds the most recently shown tip dialog; the click listeners dismiss through this field, so
     * they close whichever dialog was created last.
     */
    XxCommomDialog tipDialog;

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_del_account";
    }

    @Override
    public void initView(View view) {
        // Registration is paired with unregister in onDestroyView; greenrobot EventBus delivers
        // BindPhoneEvent to the public onEvent method below by its name and parameter type.
        EventBus.getDefault().register(this);

        closeButton = view.findViewById(XxUtils.addRInfo("id", "xinxin_iv_close_dia"));
        closeButton.setOnClickListener(this);

        tipText = view.findViewById(XxUtils.addRInfo("id", "tv_tip"));
        phoneCodeLayout = view.findViewById(XxUtils.addRInfo("id", "ll_phone_code"));

        nameInput = view.findViewById(XxUtils.addRInfo("id", "xinxin_et_name"));
        idCardInput = view.findViewById(XxUtils.addRInfo("id", "xinxin_et_id_card"));

        codeInput = view.findViewById(XxUtils.addRInfo("id", "xinxin_et_input_code"));
        submitButton = view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_submit"));
        submitButton.setOnClickListener(this);
        codeButton = view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_get_code"));
        codeButton.setOnClickListener(this);


        // A null session leaves both flags false, so the dialog only offers phone binding.
        if (XxBaseInfo.gSessionObj != null && XxBaseInfo.gSessionObj.getAdult() != 0) {
            //已实名验证
            realNameVerified = true;
        }
        // Only the exact string "1" counts as bound; an empty value is ruled out before equals is
        // called.
        if (XxBaseInfo.gSessionObj != null && !TextUtils.isEmpty(XxBaseInfo.gSessionObj.getBindPhone()) && XxBaseInfo.gSessionObj.getBindPhone().equals("1")) {
            //已绑定手机
            bindPhone = true;
        }

        updateTipText();
    }


    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            dismiss();
        } else if (v == submitButton) {
            // With neither proof available, the confirm button of the tip opens the bind-phone
            // dialog instead of deleting.
            if (!bindPhone && !realNameVerified) {
                //未绑定手机号且未实名
                showTipDialog(getActivity(), "您未绑定手机号码，为了账号安全，请先绑定号码再操作", new
                        View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogManager.getDefault().showBindPhone(mContext, null);
                                tipDialog.dismissAllowingStateLoss();
                            }
                        });
            } else {
                //已绑定手机号或已实名
                final String realName = nameInput.getText().toString();
                String idCard = idCardInput.getText().toString();
                final String code = codeInput.getText().toString();
                if (realNameVerified) {
                    if (TextUtils.isEmpty(realName)) {
                        ToastUtils.toastShow(getActivity(), "请输入真实姓名");
                        return;
                    }
                    if (TextUtils.isEmpty(idCard)) {
                        ToastUtils.toastShow(getActivity(), "请输入身份证号码");
                        return;
                    }
                }
                if (bindPhone) {
                    if (TextUtils.isEmpty(code)) {
                        ToastUtils.toastShow(getActivity(), "请输入验证码");
                        return;
                    }
                }
                // Deletion never starts from submit directly; it runs only from this
                // confirmation's confirm button.
                showTipDialog(getActivity(), "此操作为删除账号,不可恢复,请确认操作.", new View.OnClickListener
                        () {
                    @Override
                    public void onClick(View v) {
                        // Uses the values read when submit was tapped, so edits made while the
                        // confirmation is open are not sent.
                        deleteAccount(realName, idCard, code);
                        tipDialog.dismissAllowingStateLoss();
                    }
                });
            }
        } else if (v == codeButton) {
            if (!bindPhone && !realNameVerified) {
                //未绑定手机号且未实名
                showTipDialog(getActivity(), "您未绑定手机号码，为了账号安全，请先绑定号码再操作", new
                        View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogManager.getDefault().showBindPhone(mContext, null);
                                tipDialog.dismissAllowingStateLoss();
                            }
                        });
            } else {
                //已绑定手机号或已实名
                requestPhoneCode();
            }
        }
    }

    private void showTipDialog(Activity activity, String tip, View.OnClickListener listener) {
        // Returns before tipDialog is replaced, so a host that is gone or closing shows nothing
        // and the field keeps its previous dialog.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        tipDialog = new XxCommomDialog();
        // The first listener only closes the tip; the second is the caller's action for the
        // confirm button.
        tipDialog.setConfig("重要提醒", tip, false, new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.dismiss();
            }
        }, listener);
        tipDialog.setCancelable(false);
        if (!tipDialog.isAdded() && !tipDialog.isVisible() && !tipDialog.isRemoving() && tipDialog
                .getTag() == null) {
            FragmentTransaction fragmentTransaction = activity.getFragmentManager()
                    .beginTransaction();
            fragmentTransaction.add(tipDialog, "showTipDialog");
            // Adds the dialog by transaction and allows state loss, so showing it after the host
            // saved its state does not throw.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * The uid here comes from XXSDK's user, not from XxBaseInfo.gSessionObj as in the bind checks.
     */
    private void deleteAccount(String name, String idCard, String code) {
        XxHttpUtils.getInstance().postBASE_URL()
                .addDo("destroySelf")
                .isShowprogressDia(true, getActivity(), "正在注销....")
                .addParams("true_name", name)
                .addParams("id_card", idCard)
                .addParams("code", code)
                .addParams("uid", XXSDK.getInstance().getUser().getUserID() + "")
                .addParams("phpsessid", XXSDK.getInstance().getUser().getToken())
                .build()
                .execute(new CallBackAdapter<BaseData>(BaseData.class) {

                    @Override
                    protected void onError(int code, String error) {
                        ToastUtils.toastShow(getActivity(), error);
                    }

                    @Override
                    protected void onNext(BaseData baseData) {

                        AccountHelper.Holder.getInstance().logout(getActivity());
                        // The saved local entry is removed under the XXSDK user's username.
                        LocalAccountUtils.removeAccount(XXSDK.getInstance().getUser().getUsername());
                        dismissAllowingStateLoss();
                        // Subscribers to AccountUpgradeEvent receive an empty name after a
                        // deletion, as opposed to the new name after an upgrade.
                        EventBus.getDefault().post(new AccountUpgradeEvent(""));
                    }
                });
    }

    private void requestPhoneCode() {
        // Only the session token is sent; no phone number is taken from this dialog.
        XxHttpUtils.getInstance().postBASE_URL()
                .addDo("get_self_phone_code")
                .isShowprogressDia(true, mContext, "正在获取验证码...")
                .addParams("phpsessid", XXSDK.getInstance().getUser().getToken())
                .build()
                .execute(new Callback<BaseData>(BaseData.class) {

                    @Override
                    protected void onError(int code, String error) {
                        ToastUtils.toastShow(mContext, error);
                    }


                    @Override
                    protected void onNext(BaseData baseData) {
                        ToastUtils.toastShow(mContext, "验证码已发送");
                        // The countdown starts only after the code is sent; after an error the
                        // button stays usable.
                        codeButton.startCountDown();
                    }
                });
    }

    /**
     * Runs again on every BindPhoneEvent. With both flags set the code input is shown again, since
     * a phone bound while this is open makes submit ask for a code; the other branches only hide
     * views. With neither flag set, the tip is empty and all inputs stay visible.
     */
    private void updateTipText() {
        String tip = "";
        if (realNameVerified && bindPhone) {
            //已实名，也绑定了手机
            phoneCodeLayout.setVisibility(View.VISIBLE);
            tip = "该账号已实名认证和绑定手机，请验证以下信息进行注销";
        } else if (realNameVerified) {
            //已实名，未绑定
            phoneCodeLayout.setVisibility(View.GONE);
            tip = "该账号已实名认证，请验证以下信息进行注销";
        } else if (bindPhone) {
            //未实名，已绑定
            nameInput.setVisibility(View.GONE);
            idCardInput.setVisibility(View.GONE);
            tip = "该账号已绑定手机，请验证以下信息进行注销";
        }
        tipText.setText(tip);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters with the view so no BindPhoneEvent reaches views that are already destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * A null event is ignored; otherwise the phone flag is replaced and the visible inputs and tip
     * are recomputed.
     */
    public void onEvent(BindPhoneEvent event) {
        if (event != null) {
            bindPhone = event.isBindPhone();
            updateTipText();
        }
    }
}
