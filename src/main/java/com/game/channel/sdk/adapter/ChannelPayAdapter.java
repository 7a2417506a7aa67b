/*
 * Exposes payment to the host framework by forwarding each pay request to the Tsdk singleton. The
 * constructor keeps nothing from its activity argument, and isSupportMethod accepts any method
 * name.
 */
package com.game.channel.sdk.adapter;

import android.app.Activity;
import android.util.Log;

import com.zennolio.game.sdk.XXPay;
import com.zennolio.game.sdk.XXPayParams;

public class ChannelPayAdapter implements XXPay {

    public ChannelPayAdapter(Activity activity) {
        Log.d("xinxin", "reflect b constronter p");
    }

    @Override
    public void pay(XXPayParams xxParams) {
        Log.i("xinxin", "tool pay");
        Tsdk.getInstance().paySDK(xxParams);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // 支持此方法
        return true;
    }
}
