/*
 * Shows a non-cancelable real-name verification dialog whose form depends on the flow type from
 * FlowConfig. Under flow type 1, a user without a bound phone also gets phone, code and send-code
 * inputs, while a user whose phone is bound sees only the stored mobile number. initView reads the
 * launch arguments and wires the clicks, and onClick routes the close, submit and send-code
 * buttons. Requests take the user name and session id from the shared XxBaseInfo.gSessionObj, or
 * an empty name and the SDK user's token when there is no session. On success the shared session
 * is updated, EventBus events are posted and ResultNotifier is told before the dialog is
 * dismissed.
 */
package com.zennolio.gamesdk.dialog;

import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.result.ResultNotifier;
import com.zennolio.gamesdk.callback.UnLoginServiceCallback;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.AuthenticationBean;
import com.zennolio.gamesdk.net.model.BaseData;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.FlowConfig;
import com.zennolio.gamesdk.utils.LogoutUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.widget.CountDownTimerButton;
import com.zennolio.gamesdk.widget.CustomEditText;
import com.zennolio.logreport.LogReportUtils;
import com.zennolio.mobile.eventbus.AuthenticationEvent;
import com.zennolio.mobile.eventbus.BindPhoneEvent;
import de.greenrobot.event.EventBus;

//实名认证
public class AuthenticationDialog extends BaseDialog implements View.OnClickListener
{

    private ImageView closeButton;
    private Button submitButton;
    private CustomEditText nameInput;
    private CustomEditText idInput;
    private LinearLayout bindPhoneLayout;
    /**
     * Assigned only inside the branch that finds bindPhoneLayout, so a non-null bindPhoneLayout is
     * what the submit path uses to choose the combined request.
     */
    private CustomEditText phoneInput, codeInput;
    /**
     * Null outside the phone branch; onClick checks it for null before comparing the clicked view
     * against it.
     */
    private CountDownTimerButton getCodeButton;
    /**
     * Optional argument; when non-empty it is passed to addViewInflateFinishReport once the view
     * is built.
     */
    private String action;
    /**
     * 35 is the only value the code treats specially: with it, the close button follows exitType
     * instead of a plain dismiss.
     */
    private int type; //进入实名认证的类型
    private int exitType = 1;//关闭时的退出方式 1.登出 2.直接关闭程序 其他.什么都不做
    private TextView phoneText; //已绑定手机号的展示


    /**
     * The layout is named by a string, and the view ids below are likewise obtained from type and
     * name strings through XxUtils.addRInfo.
     */
    @Override
    public String getLayoutId()
    {
        return "xinxin_dialog_authentication";
    }

    /**
     * closeButton and submitButton must be bound here because onClick identifies clicks by
     * comparing against them. The phone-related lookups are null-checked, so a layout without them
     * still works.
     */
    @Override
    public void initView(View view)
    {
        //设置不可取消
        setCancelable(false);
        closeButton = view.findViewById(XxUtils.addRInfo("id", "xinxin_iv_close_dia"));
        closeButton.setOnClickListener(this);
        nameInput = view.findViewById(XxUtils.addRInfo("id", "xinxin_et_authentication"));
        idInput = view.findViewById(XxUtils.addRInfo("id", "xinxin_et_input_id"));
        submitButton = view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_submit"));
        submitButton.setOnClickListener(this);
        if (getArguments() != null)
        {
            action = getArguments().getString("action");
            type = getArguments().getInt("type");
            // Bundle.getInt returns 0 for a missing key, so a missing or explicit 0 becomes 1
            // (logout). A value of 2 stays 2, and 3 stays 3, which matches no case in onClick and
            // leaves the dialog open on close.
            exitType = getArguments().getInt("exitType") == 0 ? 1 : getArguments().getInt("exitType");
            if (!TextUtils.isEmpty(action))
            {
                addViewInflateFinishReport(view, action);
            }
            if (type == 35)
            { //该类型下不能点击取消
                setCancelable(false);
            }
        }
        if (FlowConfig.getInstance().getFlowType() == 1)
        { //如果走的新流程，那么实名认证时另一连带绑定手机
            //判断当前用户是否绑定过手机号
            if (isPhoneBound())
            { //已经绑定手机号，只展示已绑定的手机号
                phoneText = view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_phone_text"));
                if (phoneText != null)
                {
                    phoneText.setVisibility(View.VISIBLE);
                    // With no session the label shows the prefix followed by an empty number.
                    phoneText.setText(("您已绑定手机：") + (XxBaseInfo.gSessionObj == null ? "" : XxBaseInfo.gSessionObj.getMobile()));
                }
            }
            else
            {
                // This layout becomes visible only here; its presence later makes submit send the
                // combined verification and phone request.
                bindPhoneLayout = view.findViewById(XxUtils.addRInfo("id", "xinxin_ll_bind_phone"));
                if (bindPhoneLayout != null)
                {
                    bindPhoneLayout.setVisibility(View.VISIBLE);
                    phoneInput = view.findViewById(XxUtils.addRInfo("id", "xinxin_account_phone"));
                    codeInput = view.findViewById(XxUtils.addRInfo("id", "xinxin_et_input_code"));
                    getCodeButton = view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_get_code"));
                    if (getCodeButton != null)
                    {
                        getCodeButton.setOnClickListener(this);
                    }
                }
            }
        }
    }

    /**
     * Clicks are dispatched by identity against the stored views; the last branch can only match
     * when getCodeButton was found.
     */
    @Override
    public void onClick(View v)
    {
        if (v == closeButton)
        { //点击关闭按钮
            if (type == 35)
            { //该类型下按 exitType 处理关闭，否则直接关闭该dialog
                switch (exitType)
                {
                    case 1:
                        // Logout is asynchronous. The dialog is dismissed and result 8 is reported
                        // only when LogoutUtils calls onNext; on error a toast is shown and the
                        // dialog stays.
                        LogoutUtils.logout(mContext, new UnLoginServiceCallback()
                        {
                            @Override
                            public void onError(int code, String message)
                            {
                                ToastUtils.toastShow(mContext, message);
                            }

                            @Override
                            public void onNext()
                            {
                                XXSDK.getInstance().onResult(8, "logout success");
                                dismissAllowingStateLoss();
                            }
                        });
                        break;
                    case 2:
                        try
                        {
                            // finish() is tried first so the activity closes, then the process
                            // exits. If getActivity() is null or finish throws, the catch still
                            // exits.
                            getActivity().finish();
                            System.exit(0);
                        }
                        catch (Exception e)
                        {
                            System.exit(0);
                        }

                        break;
                }

            }
            else
            {
                dismissAllowingStateLoss();  //关闭当前实名认证dialog
            }
            // Reached whenever the close handling returns, so it fires while a logout may still be
            // pending, or while the dialog stays visible for an unmatched exitType.
            ResultNotifier.getInstance().onAuthenticationClose();

        }
        else if (v == submitButton)
        { //实名认证绑定手机号点击确认按钮
            //如果有绑定手机号的布局说明还没有绑定手机号
            if (!isPhoneBound() && FlowConfig.getInstance().getFlowType() == 1 && bindPhoneLayout != null)
            {
                submitIdCardAndPhone();
            }
            else
            { //只实名认证
                submitIdCard();
            }
        }
        else if (getCodeButton != null)
        { //点击获取验证码
            if (v == this.getCodeButton)
            {
                // Only emptiness is checked locally, and the input's hint doubles as the prompt.
                if (TextUtils.isEmpty(phoneInput.getText()))
                {
                    ToastUtils.toastShow(mContext, phoneInput.getHint().toString());
                    return;
                }
                requestCode();
            }
        }
    }

    /**
     * 获取绑定手机的验证码
     */
    private void requestCode()
    {
        String uname = ""; //没有session时传空的uname
        if (XxBaseInfo.gSessionObj != null)
        {
            uname = XxBaseInfo.gSessionObj.getUname();
        }
        //没有session时用用户的token代替sessionid
        String phpsessid = XxBaseInfo.gSessionObj == null ? XXSDK.getInstance().getUser().getToken() : XxBaseInfo.gSessionObj.getSessionid();
        // A progress dialog with the given text is shown during the request. Only on success does
        // the countdown on getCodeButton start; on error the server message is toasted.
        XxHttpUtils.getInstance()
                .postBASE_URL()
                .addDo("bind_phone_code")
                .addParams("uname", uname)
                .isShowprogressDia(true, mContext, ("正在获取验证码..."))
                .addParams("phone", phoneInput.getText().toString().trim())
                .addParams("phpsessid", phpsessid)
                .build()
                .execute(new Callback<BaseData>(BaseData.class)
                {
                    @Override
                    protected void onError(int code, String e)
                    {
                        ToastUtils.toastShow(mContext, e);
                    }

                    @Override
                    protected void onNext(BaseData basebean)
                    {
                        ToastUtils.toastShow(mContext, ("验证码已发送"));
                        getCodeButton.startCountDown();
                    }
                });
    }

    /**
     * 判断当前用户是否绑定手机号
     */
    private boolean isPhoneBound()
    {
        // Only the exact string "1" counts as bound; a null session or any other value means
        // unbound.
        return XxBaseInfo.gSessionObj != null && "1".equals(XxBaseInfo.gSessionObj.getBindPhone());
    }

    /**
     * 实名认证
     */
    private void submitIdCard()
    {
        // Name is checked before the ID number, so with both empty only the name hint is toasted.
        if (TextUtils.isEmpty(nameInput.getText()))
        {
            ToastUtils.toastShow(mContext, nameInput.getHint().toString());
            return;
        }

        if (TextUtils.isEmpty(idInput.getText()))
        {
            ToastUtils.toastShow(mContext, idInput.getHint().toString());
            return;
        }
        // Sent only after both fields pass local checks, just before the request.
        LogReportUtils.getDefault().onIntervalReport("360");
        String uname = XxBaseInfo.gSessionObj == null ? "" : XxBaseInfo.gSessionObj.getUname();
        String phpsessid = XxBaseInfo.gSessionObj == null ? XXSDK.getInstance().getUser().getToken() : XxBaseInfo.gSessionObj.getSessionid();
        // Both fields are trimmed before sending, and a progress dialog is shown while setFcm is
        // pending.
        XxHttpUtils.getInstance()
                .postBASE_URL()
                .addDo("setFcm")
                .addParams("uname", uname).isShowprogressDia(true, mContext)
                .addParams("phpsessid", phpsessid)
                .addParams("idcard", idInput.getText().toString().trim())//身份证号
                .addParams("truename", nameInput.getText().toString().trim())   //真实姓名
                .build()
                .execute(new Callback<AuthenticationBean>(AuthenticationBean.class)
                {
                    @Override
                    protected void onError(final int code, String e)
                    {
                        // Failure is reported to the game before the toast, and the dialog stays
                        // open so the user can retry.
                        ResultNotifier.getInstance().onAuthenticationFail(code, e);
                        ToastUtils.toastShow(mContext, e);
                    }

                    @Override
                    protected void onNext(AuthenticationBean basebean)
                    {
                        // The session is updated only when both the session and the response data
                        // exist. The event, success callback and dismiss below run either way, and
                        // without data the reported adult value is 0.
                        if (XxBaseInfo.gSessionObj != null && basebean.getData() != null)
                        {
                            XxBaseInfo.gSessionObj.setFcm("1"); //设置已经认证过了
                            XxBaseInfo.gSessionObj.setAdult(basebean.getData().getAdult());
                            if (basebean.getData().getAdult() == 2)
                            {
                                LogReportUtils.getDefault().onReport("SDK_SESSION_START", null);
                            }
                        }
                        EventBus.getDefault().post(new AuthenticationEvent());

                        ResultNotifier.getInstance().onAuthenticationSuccess(basebean.getData() == null ? 0 : basebean.getData().getAdult(), basebean.getMsg());
                        ToastUtils.toastShow(mContext, ("认证成功"));
                        dismiss();

                    }
                });

    }

    /**
     * 同时实名认证和绑定手机
     */
    private void submitIdCardAndPhone()
    {
        // Fields are checked in the order name, ID, phone, code, and only the first empty field's
        // hint is toasted.
        if (TextUtils.isEmpty(nameInput.getText()))
        {
            ToastUtils.toastShow(mContext, nameInput.getHint().toString());
            return;
        }

        if (TextUtils.isEmpty(idInput.getText()))
        {
            ToastUtils.toastShow(mContext, idInput.getHint().toString());
            return;
        }
        if (TextUtils.isEmpty(phoneInput.getText()))
        {
            ToastUtils.toastShow(mContext, phoneInput.getHint().toString());
            return;
        }
        if (TextUtils.isEmpty(codeInput.getText()))
        {
            ToastUtils.toastShow(mContext, codeInput.getHint().toString());
            return;
        }
        LogReportUtils.getDefault().onIntervalReport("360");
        String uname = XxBaseInfo.gSessionObj == null ? "" : XxBaseInfo.gSessionObj.getUname();
        String phpsessid = XxBaseInfo.gSessionObj == null ? XXSDK.getInstance().getUser().getToken() : XxBaseInfo.gSessionObj.getSessionid();
        XxHttpUtils.getInstance()
                .postBASE_URL()
                .addDo("setFcmAndPhone")
                .addParams("uname", uname).isShowprogressDia(true, mContext)
                .addParams("phpsessid", phpsessid)
                .addParams("idcard", idInput.getText().toString().trim())//身份证号
                .addParams("truename", nameInput.getText().toString().trim())   //真实姓名
                .addParams("mobile", phoneInput.getText().toString().trim())//手机号
                .addParams("code", codeInput.getText().toString().trim()) //验证码
                .build()
                .execute(new Callback<AuthenticationBean>(AuthenticationBean.class)
                {
                    @Override
                    protected void onError(final int code, String e)
                    {
                        ResultNotifier.getInstance().onAuthenticationFail(code, e);
                        ToastUtils.toastShow(mContext, e);
                    }

                    @Override
                    protected void onNext(final AuthenticationBean authenticationBean)
                    {
                        if (XxBaseInfo.gSessionObj != null && authenticationBean.getData() != null)
                        {
                            XxBaseInfo.gSessionObj.setFcm("1"); //设置已经认证过了
                            XxBaseInfo.gSessionObj.setAdult(authenticationBean.getData().getAdult());
                            // Beyond the verification fields, the phone is marked bound on both
                            // the session and the SDK user. The mobile stored is the one the
                            // server returns in the data, not the typed text.
                            XxBaseInfo.gSessionObj.setBindPhone("1");//实名认证成功绑定过手机号码
                            XxBaseInfo.gSessionObj.setMobile(authenticationBean.getData().getMobile());//实名认证与绑定手机一起输入的手机号码
                            if (XXSDK.getInstance().getUser() != null)
                            {
                                XXSDK.getInstance().getUser().setBindPhone("1");
                            }
                            if (authenticationBean.getData().getAdult() == 2)
                            {
                                LogReportUtils.getDefault().onReport("SDK_SESSION_START", null);
                            }
                        }
                        EventBus.getDefault().post(new AuthenticationEvent());
                        ResultNotifier.getInstance().onAuthenticationSuccess(authenticationBean.getData() == null ? 0 : authenticationBean.getData().getAdult(), authenticationBean.getMsg());
                        ToastUtils.toastShow(mContext, ("认证成功"));
                        // The bind-phone result uses the server's ret and msg and is reported
                        // after the authentication success, so the game receives both callbacks in
                        // that order, followed by BindPhoneEvent.
                        ResultNotifier.getInstance().onBindPhoneResult(authenticationBean.getRet(), authenticationBean.getMsg());
                        EventBus.getDefault().post(new BindPhoneEvent(true));
                        dismiss();

                    }
                });

    }

    @Override
    public void onStart()
    {
        super.onStart();
        //设置dialog 宽
        if (FlowConfig.getInstance().getFlowType() == 1)
        {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            if (getDialog() != null)
            {
                if (getDialog().getWindow() != null)
                {
                    int lw = dm.widthPixels;
                    int lh = dm.heightPixels;
                    // Example: a 2340x1080 landscape screen swaps to lw = 1080, so the default
                    // width is 864 px.
                    if (lw > lh)
                    { //取屏幕的短边
                        lw = dm.heightPixels;
                        lh = dm.widthPixels;
                    }
                    double dialogWidth = lw * 0.8;
                    // With lw = 1080, "rural" gives 972 px and "qiji" gives 1026 px; the height
                    // always wraps its content.
                    switch (XxBaseInfo.gXinxinLogo)
                    { //按皮肤设置dialog 宽
                        case "rural":
                        case "mori":
                        case "female":
                            dialogWidth = lw * 0.9;
                            break;
                        case "maoxian":
                        case "qiji":
                            dialogWidth = lw * 0.95;
                            break;
                        default:
                            break;
                    }
                    getDialog().getWindow().setLayout((int) dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        }
    }
}
