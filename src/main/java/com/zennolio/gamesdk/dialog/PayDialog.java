/*
 * initView makes the order in this dialog's arguments the current one in PayParamsStore and shows
 * its price. A coupon picked in CouponDialog comes back as a PayCouponEvent, which sets the
 * store's coupon code and the price shown. Paying hands the chosen pay way to PayDialogHelper.
 * Closing opens PayTipDialog, whose choice returns through the PayTipListener methods. The
 * EventBus registration lasts from onCreate to onDestroy, longer than the view.
 */
package com.zennolio.gamesdk.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zennolio.game.sdk.PayParamsStore;
import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.PayDialogHelper;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.mobile.eventbus.PayCouponEvent;

import java.util.Locale;

import de.greenrobot.event.EventBus;

/**
 * desc   : 支付弹窗（竖屏）
 * 显示订单（商品、价格），可选代金券，按所选支付方式经支付分发下单支付。
 * 横屏（PayLandDialog）和红包皮肤（RedPacketPayDialog）只换布局。
 */
public class PayDialog extends BaseDialog implements View.OnClickListener, DialogListeners.PayTipListener {

    private TextView productText;
    private TextView priceText;
    /**
     * 代金券：点击打开代金券弹窗
     */
    private TextView couponText;
    /**
     * 实付金额
     */
    private TextView payPriceText;
    private RadioGroup payWayGroup;
    private TextView payText;
    private TextView closeText;

    /**
     * Must be in the arguments under "payParams"; initView reads its names and price without a
     * null check.
     */
    private XXPayParams payParams;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Receives the coupon picked in CouponDialog (PayCouponEvent).
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_pay";
    }

    @Override
    public void initView(View v) {
        // Back and outside taps do not close it: closing goes through the close button and the
        // pay tip.
        setCancelable(false);

        productText = v.findViewById(XxUtils.addRInfo("id", "xinxin_tv_pay_product"));
        priceText = v.findViewById(XxUtils.addRInfo("id", "xinxin_tv_pay_price"));
        couponText = v.findViewById(XxUtils.addRInfo("id", "xinxin_tv_pay_coupon"));
        payPriceText = v.findViewById(XxUtils.addRInfo("id", "xinxin_tv_pay_real_price"));
        payWayGroup = v.findViewById(XxUtils.addRInfo("id", "xinxin_rg_pay_way"));
        payText = v.findViewById(XxUtils.addRInfo("id", "xinxin_tv_pay"));
        closeText = v.findViewById(XxUtils.addRInfo("id", "xinxin_tv_pay_close"));
        couponText.setOnClickListener(this);
        payText.setOnClickListener(this);
        closeText.setOnClickListener(this);

        // The order of this dialog becomes the current one; a new order has no coupon.
        payParams = (XXPayParams) getArguments().getSerializable("payParams");
        // Stored before any tap, so PayDispatcher and the fail tip read this order. A new order
        // also replaces any coupon code left in the store.
        PayParamsStore.Holder.getInstance().setPayParams(payParams, getArguments().getString("payPlatform"));
        productText.setText(payParams.getProductName());
        priceText.setText(money(payParams.getPrice()));
        couponText.setText("\u9009\u62e9\u4ee3\u91d1\u5238");
        payPriceText.setText(money(payParams.getPrice()));
    }

    private static String money(double price) {
        // Example: 6.5 gives the currency prefix followed by 6.50. Locale.US keeps a dot as the
        // decimal separator on every device.
        return String.format(Locale.US, "\u00a5%.2f", price);
    }

    @Override
    public void onClick(View v) {
        if (v == couponText) {//选代金券
            Bundle bundle = new Bundle();
            // CouponDialog is told that it was opened from payment and is given the order price as
            // a float.
            bundle.putBoolean("isFromPay", true);
            bundle.putFloat("payPrice", (float) payParams.getPrice());
            CouponDialog couponDialog = new CouponDialog();
            couponDialog.setArguments(bundle);
            couponDialog.show(getFragmentManager(), "xxCouponDialog");
        } else if (v == payText) {//支付
            // Any checked button other than wxpay, including none checked (-1), pays by alipay.
            String payWay = payWayGroup.getCheckedRadioButtonId() == XxUtils.addRInfo("id", "xinxin_rb_pay_wxpay")
                    ? "wxpay" : "alipay";
            // The dialog stays open meanwhile; PayDispatcher dismisses it by tag after a
            // successful payment.
            PayDialogHelper.getInstance().dispatch(mContext, payWay, payParams.getProductName(),
                    payParams.getProductDesc(), false);
        } else if (v == closeText) {//关闭：先问原因
            Bundle bundle = new Bundle();
            // PayTipDialog gets the same order and this dialog as its listener.
            bundle.putSerializable("payParams", payParams);
            PayTipDialog payTipDialog = new PayTipDialog(this);
            payTipDialog.setArguments(bundle);
            payTipDialog.show(getFragmentManager(), "xxPayTipDialog");
        }
    }

    /**
     * The coupon lowers the price to pay, not below 0; the server computes the same amount when
     * the order is placed.
     */
    public void onEventMainThread(PayCouponEvent event) {
        // Example: a 30.0 order with a 5.0 coupon shows 25.00, while a 50.0 coupon on the same
        // order shows 0.00 instead of a negative amount.
        float couponMoney = event.getPrice();
        // A later pick replaces the earlier code, so only one coupon is applied to the order.
        PayParamsStore.Holder.getInstance().setCouponCode(event.getCard());
        couponText.setText("-" + money(couponMoney));
        payPriceText.setText(money(Math.max(0, payParams.getPrice() - couponMoney)));
    }

    @Override
    public void onCancelPay() {
        // Code 33 reaches the game before the dialog closes.
        XXSDK.getInstance().onResult(33, "pay cancel");
        dismissAllowingStateLoss();
    }

    @Override
    public void onReturnToPay() {
        // The pay dialog stays open under the closed tip.
    }
}
