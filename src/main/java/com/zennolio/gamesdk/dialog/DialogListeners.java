/*
 * Holder class for dialog listener interfaces. PayDialog implements PayTipListener to hear the pay
 * tip's choice.
 */
package com.zennolio.gamesdk.dialog;

/**
 * 弹窗回调
 */
public class DialogListeners {

    /**
     * 支付提示弹窗的选择：放弃支付或返回充值
     */
    public interface PayTipListener {
        void onCancelPay();

        void onReturnToPay();
    }
}
