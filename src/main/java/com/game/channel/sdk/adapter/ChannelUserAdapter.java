/*
 * Connects the host framework's user operations to the Tsdk singleton. Constructing the adapter
 * initialises Tsdk with XXSDK's parameters, and login, logout, exit and extra-data submission are
 * then forwarded to it. The supported methods come from a comma-separated control type string read
 * from the app context.
 */
package com.game.channel.sdk.adapter;

import android.app.Activity;
import android.util.Log;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.XXUserAdapter;
import com.zennolio.game.sdk.XXUserExtraData;
import com.zennolio.game.sdk.utils.XXArrays;
import com.zennolio.gamesdk.base.CommonFunctionUtils;

import java.util.ArrayList;

public class ChannelUserAdapter extends XXUserAdapter {

    public ChannelUserAdapter(Activity activity) {
        Log.d("xinxin", "reflect b constronter u");
        // Runs initSDK on construction, so Tsdk is initialised before any login is forwarded here.
        Tsdk.getInstance().initSDK(XXSDK.getInstance().getSDKParams());
    }

    @Override
    public void login() {
        Log.i("xinxin", "f login sdk");
        Tsdk.getInstance().loginSDK();
    }

    @Override
    public void logout() {
        Log.i("xinxin", "f logout sdk");
        Tsdk.getInstance().logoutSDK();

    }

    @Override
    public void exit() {
        Log.i("xinxin", "f exit sdk");
        Tsdk.getInstance().exit();
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        Log.d("xinxin", "method : isSupportMethod");
        String controlType = CommonFunctionUtils.getControlType(XXSDK.getInstance().getContext());
        int marker;
        // The loop splits on each comma: "login,pay,exit" gives login, pay and exit. A string
        // without commas gives one entry, and a trailing comma leaves an empty last entry.
        ArrayList<String> arrayList = new ArrayList<String>();
        // split the comma-separated list of supported methods
        while (controlType.contains(",")) {
            marker = controlType.indexOf(",");
            arrayList.add(controlType.substring(0, marker));
            controlType = controlType.substring(controlType.indexOf(",") + 1, controlType.length());
        }
        arrayList.add(controlType);
        String[] methods = new String[arrayList.size()];
        for (int i = 0; i < arrayList.size(); i++) {
            methods[i] = arrayList.get(i);
            Log.d("xinxin", "method : " + methods[i]);
        }
        return XXArrays.contain(methods, methodName);
    }

    @Override
    public void submitExtraData(XXUserExtraData userExtraData) {
        super.submitExtraData(userExtraData);
        // The base adapter's handling runs first, and then Tsdk reports the data to the channel.
        Tsdk.getInstance().submitExtraData(userExtraData);
    }
}
