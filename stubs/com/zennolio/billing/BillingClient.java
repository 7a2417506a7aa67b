/*
 * Stand-in for the payment service (Alipay / WeChat Pay) the SDK hands a server order to; it takes
 * no money. It answers unpaid unless a test's own call sets it paid (setPaid(true)).
 */
package com.zennolio.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class BillingClient {
    /** The payment service's answer for one order. */
    public interface PayCallback {
        void onPaid(String orderSn);

        void onUnpaid(String orderSn, String msg);
    }

    private static volatile boolean paid;

    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /** Answers later on the main thread, as the payment app returning to the game would. */
    public static void pay(Activity activity, final String payWay, final String orderSn, final double money,
                           final PayCallback callback) {
        final boolean answer = paid;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (answer) {
                    callback.onPaid(orderSn);
                } else {
                    callback.onUnpaid(orderSn, "\u652f\u4ed8\u672a\u5b8c\u6210");
                }
            }
        });
    }
}
