/*
 * The public pay reads the current order from PayParamsStore and posts it with the session, pay
 * type and coupon to the server's order action. On success it hands the returned order number and
 * amount to BillingClient through the private pay. Both steps finish in callbacks, so pay returns
 * before any result. The singleton holds no state of its own; everything is read from
 * PayParamsStore and XxBaseInfo at call time.
 */
package com.zennolio.gamesdk;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;

import com.zennolio.billing.BillingClient;
import com.zennolio.game.sdk.PayParamsStore;
import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.dialog.PayFailTipDialog;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.BaseData;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;

// 支付分发：当前订单（PayParamsStore）连同所选支付方式和代金券向服务器下单，再交给支付服务。
// 游戏收到结果 10（支付成功）或 11（支付失败，并弹出支付异常窗口）。
public class PayDispatcher {

    private static PayDispatcher instance;

    public static PayDispatcher getInstance() {
        if (instance == null) {
            instance = new PayDispatcher();
        }
        return instance;
    }

    /**
     * 服务器订单：订单号和用券后的应付金额
     */
    static class OrderBean extends BaseData {
        private Data data;

        static class Data {
            private String order_sn;
            /**
             * Passed to BillingClient in place of the order's own price, so any coupon discount is
             * decided by the server, not the client.
             */
            private double money;
        }
    }

    /**
     * The context must be an Activity: the payment service and the fail tip run on it. A server
     * refusal only shows its message and the pay dialog stays open.
     */
    public void pay(final Context context,
                    final String paymentType,
                    String productName,
                    String productDesc,
                    boolean useIntegral) {
        final PayParamsStore store = PayParamsStore.Holder.getInstance();
        XXPayParams payParams = store.getPayParams();
        // With no current order nothing is sent, and the toast asks the user to order again.
        if (payParams == null) {
            ToastUtils.toastShow(context, "获取订单参数失败，请重新下单");
            return;
        }
        // Without a session (channel login) the user's token stands for it.
        String phpsessid = XxBaseInfo.gSessionObj != null ? XxBaseInfo.gSessionObj.getSessionid()
                : XXSDK.getInstance().getUser() != null ? XXSDK.getInstance().getUser().getToken() : "";
        // Example: with no session and no logged-in user, phpsessid goes out as an empty string. A
        // progress dialog shows on context while the request runs. coupon_code is whatever
        // PayDialog stored for this order, and use_integral is sent as 1 or 0.
        XxHttpUtils.getInstance()
                .postBASE_URL()
                .addDo("order")
                .isShowprogressDia(true, context, "下单中...")
                .addParams("phpsessid", phpsessid)
                .addParams("pay_type", paymentType)
                .addParams("pay_platform", store.getPayPlatform())
                .addParams("order_id", payParams.getOrderID())
                .addParams("money", payParams.getPrice())
                .addParams("product_id", payParams.getProductId())
                .addParams("product_name", productName)
                .addParams("product_desc", productDesc)
                .addParams("server_id", payParams.getServerId())
                .addParams("server_name", payParams.getServerName())
                .addParams("role_id", payParams.getRoleId())
                .addParams("role_name", payParams.getRoleName())
                .addParams("role_level", payParams.getRoleLevel())
                .addParams("ext", payParams.getExtension())
                .addParams("coupon_code", store.getCouponCode())
                .addParams("use_integral", useIntegral ? 1 : 0)
                .build()
                .execute(new Callback<OrderBean>(OrderBean.class) {
                    @Override
                    protected void onError(int code, String errorMsg) {
                        // No result code reaches the game on this path, so the user can retry from
                        // the same dialog.
                        ToastUtils.toastShow(context, errorMsg);
                    }

                    @Override
                    protected void onNext(OrderBean data) {
                        // A non-Activity context fails this cast only after the server has already
                        // created the order.
                        pay((Activity) context, paymentType, data.data);
                    }
                });
    }

    private void pay(final Activity activity, String paymentType, OrderBean.Data order) {
        // BillingClient answers through onPaid or onUnpaid, each with the order number.
        BillingClient.pay(activity, paymentType, order.order_sn, order.money, new BillingClient.PayCallback() {
            @Override
            public void onPaid(String orderSn) {
                // Code 10 reaches the game before the pay dialogs are closed.
                XXSDK.getInstance().onResult(10, "pay success");
                // The pay dialog has done its job (PayDialogHelper adds it under one of these tags).
                for (String tag : new String[]{"xxPayDialog", "XxPayDialog"}) {
                    // A tag that is not present gives null, which fails the instanceof check and
                    // is skipped.
                    Fragment dialog = activity.getFragmentManager().findFragmentByTag(tag);
                    if (dialog instanceof DialogFragment) {
                        ((DialogFragment) dialog).dismissAllowingStateLoss();
                    }
                }
            }

            @Override
            public void onUnpaid(String orderSn, String msg) {
                // Code 11 goes out first. The pay dialog is not closed, so the user can try again
                // after the fail tip.
                XXSDK.getInstance().onResult(11, "pay fail");
                // Without arguments the fail tip reports the order from PayParamsStore.
                new PayFailTipDialog().show(activity.getFragmentManager(), "xxPayFailTipDialog");
            }
        });
    }
}
