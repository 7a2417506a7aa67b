/*
 * Non-cancelable notice after a payment problem, offering two choices: contact customer service or
 * acknowledge. Each choice sends a close log to the server through reportClose, with its own close
 * type and the click time in seconds, then dismisses. The pay parameters in the log come from the
 * "payParams" argument when arguments are set, otherwise from PayParamsStore.
 */
package com.zennolio.gamesdk.dialog;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zennolio.game.sdk.PayParamsStore;
import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.net.http.CallBackAdapter;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.BaseData;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.XxUtils;

/**
 * desc   :支付异常窗口
 */
public class PayFailTipDialog extends BaseDialog implements View.OnClickListener {
    /**
     * 联系客服
     */
    private TextView tipText;
    /**
     * 确定按钮
     */
    private TextView okText;
    /**
     * 充值参数
     */
    private XXPayParams payParams;

    /**
     * 上报点击
     *
     * @param closeType  关闭类型
     * @param clickLogTs 点击时间（秒）
     */
    private void reportClose(int closeType, long clickLogTs) {
        // When no user is logged in, the user fields stay empty strings and the log is still sent.
        String userName = "";
        String uid = "";
        if (XXSDK.getInstance().getUser() != null) {
            userName = XXSDK.getInstance().getUser().getUsername();
            uid = XXSDK.getInstance().getUser().getUserID() + "";
        }
        // Without pay parameters nothing is logged and the dialog simply closes.
        if (payParams == null) {
            dismissAllowingStateLoss();
            return;
        }

        // onNext is empty, so the dialog neither waits for the response nor reacts to it.
        XxHttpUtils.getInstance()
                .post()
                .url(BaseService.getInstance().PAY_CLOSE_LOG())
                .addParams("game_id", XxBaseInfo.gAppId)
                .addParams("site_id", CommonFunctionUtils.getSiteId(getActivity()))
                .addParams("order_id", payParams.getOrderID())
                .addParams("money", payParams.getPrice() + "")
                .addParams("user_name", userName)
                .addParams("server_id", payParams.getServerId())
                .addParams("server_name", payParams.getServerName())
                .addParams("role_name", payParams.getRoleName())
                .addParams("role_id", payParams.getRoleId())
                .addParams("close_type_id", closeType + "")
                .addParams("uid", uid)
                .addParams("product_id", payParams.getProductId())
                .addParams("product_name", payParams.getProductName())
                .addParams("click_time", clickLogTs + "")
                .addParams("ext", payParams.getExtension())
                .build()
                .execute(new CallBackAdapter<BaseData>(BaseData.class) {
                    @Override
                    protected void onNext(BaseData data) {
                    }
                });
    }

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_pay_fail_tip";
    }

    @Override
    public void initView(View v) {

        // Back and outside taps cannot close it, so the user has to pick one of the two options.
        setCancelable(false);

        tipText = v.findViewById(XxUtils.addRInfo("id", "tv_tip"));
        okText = v.findViewById(XxUtils.addRInfo("id", "tv_ok"));
        tipText.setOnClickListener(this);
        okText.setOnClickListener(this);
        //添加下划线
        tipText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tipText.getPaint().setAntiAlias(true);

        // Arguments take priority; the store is consulted only when no Bundle was set.
        Bundle bundle = getArguments();
        if (bundle != null) {
            payParams = (XXPayParams) bundle.getSerializable("payParams");
        } else {
            payParams = PayParamsStore.Holder.getInstance().getPayParams();
        }

    }

    @Override
    public void onClick(View v) {
        if (v == tipText) {//联系客服
            DialogManager.getDefault().showContactCustomerServices(mContext);
            // Close type 5 marks the customer-service choice and 6 the plain acknowledgement; the
            // time is whole seconds, so 12345678 ms is sent as 12345.
            reportClose(5, System.currentTimeMillis() / 1000L);
            dismissAllowingStateLoss();
        } else if (v == okText) {//确定

            reportClose(6, System.currentTimeMillis() / 1000L);
            dismissAllowingStateLoss();
        }
    }
}
