/*
 * Non-cancelable prompt shown when a payment is interrupted, offering four choices. onClick maps
 * the tapped view to a close type from 1 to 4, logs it through reportClose with the click time in
 * seconds, tells the PayTipListener whether to cancel or return to payment, and dismisses. Pay
 * parameters come from the "payParams" argument or, when there are no arguments, from
 * PayParamsStore.
 */
package com.zennolio.gamesdk.dialog;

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
 * desc   : 支付提示弹窗
 */
public class PayTipDialog extends BaseDialog implements View.OnClickListener {
    /**
     * 非客户原因
     */
    private TextView noNormalText;
    /**
     * 下单
     */
    private TextView placeOrderText;
    /**
     * 暂不充值
     */
    private TextView noRechargeText;
    /**
     * 返回充值
     */
    private TextView returnText;

    private XXPayParams payParams;
    /**
     * Set by the constructor and may be null, in which case a choice is logged and the dialog
     * closes without a callback.
     */
    private DialogListeners.PayTipListener payTipListener;

    public PayTipDialog(DialogListeners.PayTipListener payTipListener) {
        this.payTipListener = payTipListener;
    }

    /**
     * 上报点击
     *
     * @param closeType  关闭类型
     * @param clickLogTs 点击时间（秒）
     */
    private void reportClose(int closeType, long clickLogTs) {
        // A missing user yields empty user_name and uid instead of skipping the log.
        String userName = "";
        String uid = "";
        if (XXSDK.getInstance().getUser() != null) {
            userName = XXSDK.getInstance().getUser().getUsername();
            uid = XXSDK.getInstance().getUser().getUserID() + "";
        }
        // Without pay parameters the log is skipped and the dialog is dismissed here; onClick
        // still calls the listener afterwards.
        if (payParams == null) {
            dismissAllowingStateLoss();
            return;
        }

        // Same close-log request as PayFailTipDialog, posted to PAY_CLOSE_LOG; the empty onNext
        // means the response is not acted on.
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
        return "xinxin_dialog_pay_tip";
    }

    @Override
    public void initView(View v) {

        // Cancel is disabled, so the dialog closes only through one of its four choices, each of
        // which reports and calls the listener.
        setCancelable(false);

        noNormalText = v.findViewById(XxUtils.addRInfo("id", "tv_no_normal"));
        placeOrderText = v.findViewById(XxUtils.addRInfo("id", "tv_place_order"));
        noRechargeText = v.findViewById(XxUtils.addRInfo("id", "tv_no_recharge"));
        returnText = v.findViewById(XxUtils.addRInfo("id", "tv_return"));
        noNormalText.setOnClickListener(this);
        placeOrderText.setOnClickListener(this);
        noRechargeText.setOnClickListener(this);
        returnText.setOnClickListener(this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            payParams = (XXPayParams) bundle.getSerializable("payParams");
        } else {
            payParams = PayParamsStore.Holder.getInstance().getPayParams();
        }

    }

    @Override
    public void onClick(View v) {
        // Defaults to 3, so a click from any other view counts as declining to recharge. The
        // mapping is 1 for a non-customer reason (which also opens customer service), 2 for
        // placing an order, 3 for not now and 4 for returning to payment.
        int closeType = 3;
        if (v == noNormalText) {//非客户问题
            closeType = 1;
            DialogManager.getDefault().showContactCustomerServices(mContext);
        } else if (v == placeOrderText) {//下单
            closeType = 2;
        } else if (v == noRechargeText) {//暂不充值
            closeType = 3;
        } else if (v == returnText) {//返回充值
            closeType = 4;
        }

        reportClose(closeType, System.currentTimeMillis() / 1000L);
        // Types 1 to 3 end the payment with onCancelPay and only 4 calls onReturnToPay; for
        // example, tapping returnText logs close_type_id "4" and then returns to payment.
        if (closeType == 1 || closeType == 2 || closeType == 3) {
            if (payTipListener != null) {
                payTipListener.onCancelPay();
            }
        } else {
            if (payTipListener != null) {
                payTipListener.onReturnToPay();
            }
        }
        dismissAllowingStateLoss();
    }
}
