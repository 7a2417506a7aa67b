/*
 * Adapts one channel's login, payment, exit and role-report API to BaseSdk's lifecycle through a
 * lazily created singleton. init registers the login callback and then marks the SDK initialised;
 * on a successful login the callback builds the login string, advances state and hands the string
 * to XXSDK. pay converts XXPayParams into an OrderInfo with a pipe-separated extension string.
 * submitExtraData maps four data types to report names before uploading a DyRoleInfo. Channel
 * results flow back through BaseSdk's helpers, which forward fixed codes to XXSDK.
 */
package com.game.channel.sdk.adapter;

import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.widget.Toast;

import com.melvilia.gamesdk.openapi.DyApiImpl;
import com.melvilia.gamesdk.openapi.DyLoginResult;
import com.melvilia.gamesdk.openapi.DyPayResult;
import com.melvilia.gamesdk.openapi.DyRoleInfo;
import com.melvilia.gamesdk.openapi.OnExitCallback;
import com.melvilia.gamesdk.openapi.OnLoginCallback;
import com.melvilia.gamesdk.openapi.OnPayCallback;
import com.melvilia.gamesdk.pro.order.OrderInfo;
import com.zennolio.game.sdk.XXActivityCallbackAdapter;
import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.XXSDKParams;
import com.zennolio.game.sdk.XXUserExtraData;
import com.zennolio.game.sdk.utils.XXHttpUtils;
import com.zennolio.gamesdk.base.CommonFunctionUtils;

public class Tsdk extends BaseSdk {
    /**
     * Created on the first getInstance call; the private constructor keeps every caller on this
     * one instance, so state and activity are shared.
     */
    private static Tsdk mInstance;

    private Tsdk () {
    }

    public static Tsdk getInstance () {
        if (mInstance == null) {
            mInstance = new Tsdk();
        }
        return mInstance;
    }

    /**
     * Reads nothing from the parameters; pay instead pulls its ids from
     * XXHttpUtils.getIntFromMateData and XXSDK's context.
     */
    @Override
    public void getParams (final XXSDKParams params) {
    }

    @Override
    public void init () {
        Log.i("xinxin", "s init sdk");

        // Refreshed so that the channel and later calls use XXSDK's current context rather than
        // the one captured in the constructor.
        activity = XXSDK.getInstance().getContext();
        DyApiImpl.getDyApi().onCreate(activity);
        // Registered before initSucc, so a login started right after initialisation already has
        // its callback.
        DyApiImpl.getDyApi().setLoginCallback(new OnLoginCallback() {

            @Override
            public void onLoginSuccess(DyLoginResult dyLoginResult) {
                String token = dyLoginResult.getToken();
                String uid = dyLoginResult.getUserId();
                // loginSucc moves state to StateLogined before XXSDK receives the JSON, so
                // isLogined is already true when the game handles the result.
                String loginResult = getThirdLoginParam(uid, token);
                loginSucc();
                XXSDK.getInstance().onLoginResult(loginResult);
            }

            @Override
            public void onLoginFailed(String code, String message) {
                // Failure only logs and shows a toast; state stays StateLogin and XXSDK receives
                // no result.
                Log.e("xinxin", "login fail");
                Toast.makeText(activity, "渠道登录失败,code=" + code + ",message:" + message, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onLogOut(String s) {
                Log.i("xinxin", "注销登录成功");
                logoutSucc();
            }
        });
        // Called synchronously, so state is StateInited when init returns, which lets initSDK's
        // pending-login check proceed.
        initSucc();

        // Each override only calls super, so lifecycle events get the adapter's default handling.
        XXSDK.getInstance().setActivityCallback(new XXActivityCallbackAdapter() {

            @Override
            public void onResume () {
                super.onResume();

            }

            @Override
            public void onPause () {
                super.onPause();
            }

            @Override
            public void onStop () {
                super.onStop();

            }

            @Override
            public void onDestroy () {
                super.onDestroy();

            }

            @Override
            public void onStart () {
                super.onStart();

            }

            @Override
            public void onRestart () {
                super.onRestart();

            }

            @Override
            public void onNewIntent (Intent intent) {
                super.onNewIntent(intent);

            }

            @Override
            public void onActivityResult (int requestCode , int resultCode , Intent data) {
                super.onActivityResult(requestCode, resultCode, data);

            }

            @Override
            public void onRequestPermissionsResult (int requestCode , String[] permissions , int[] grantResults) {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);

            }

            @Override
            public void onConfigurationChanged (Configuration newConfig) {
                super.onConfigurationChanged(newConfig);

            }
        });
    }

    @Override
    public void login () {
        Log.i("xinxin", "s login sdk");
        DyApiImpl.getDyApi().login(activity, false);

    }

    @Override
    public void pay (final XXPayParams xxParams) {
        // Example: channel 5, game 12 and order "A1" give
        // mtype:5|appid:12|agent_id:…|site_id:…|order_id:A1. The same order id also goes to
        // setGameOrderId.
        String extension = "mtype:" + XXHttpUtils.getIntFromMateData(activity, "XINXIN_CHANNELID")
                + "|appid:"
                + XXHttpUtils.getIntFromMateData(activity, "XINXIN_GAME_ID")
                + "|" + "agent_id:" + CommonFunctionUtils.getAgentId(activity)
                + "|" + "site_id:" + CommonFunctionUtils.getSiteId(activity)
                + "|" + "order_id:" + xxParams.getOrderID();
        Log.i("xinxin", "Extension:" + extension);
        Log.i("xinxin", "pay param:" + xxParams.getPayInfo());

        OrderInfo info = new OrderInfo();
        info.setGameOrderId(xxParams.getOrderID());
        // The price in yuan is rounded to whole cents: 19.99 gives 1999, 6.0 gives 600.
        info.setAmount(Math.round(xxParams.getPrice() * 100));
        info.setRoleId(xxParams.getRoleId());
        info.setRoleName(xxParams.getRoleName());
        info.setProductId(xxParams.getProductId());
        info.setProductIntro(xxParams.getProductDesc());
        // Power and turn are sent as 0 for every order.
        info.setPower(0);
        try {
            // A VIP value that is null or not an integer, such as "v3", is sent as 0.
            int vip = Integer.parseInt(xxParams.getVip());
            info.setVip(vip);
        } catch (Exception e) {
            info.setVip(0);
        }
        info.setTurn(0);
        info.setZoneId(xxParams.getServerId());
        info.setZoneName(xxParams.getServerName());
        info.setRoleLevel(xxParams.getRoleLevel());
        info.setExtra(extension);
        // Success reports code 10 and failure code 11 through BaseSdk; the channel's failure code
        // and message are not passed on.
        DyApiImpl.getDyApi().pay(activity, info, new OnPayCallback() {
            @Override
            public void onPaySuccess(DyPayResult dyPayResult) {
                paySucc();
            }

            @Override
            public void onPayFailure(String code, String message) {
                payFail();
            }
        });

    }

    @Override
    public void logout () {
        Log.i("xinxin", "s logout sdk");
        // Logout completion is reported by the onLogOut callback registered in init, not here.
        DyApiImpl.getDyApi().loginOut();

    }

    @Override
    public void exit () {
        Log.i("xinxin", "exit sdk");
        // The process ends only when the callback reports true: the game gets 34, finish() closes
        // the activity, then System.exit(0) stops the VM. False leaves the game running.
        DyApiImpl.getDyApi().exist(activity, new OnExitCallback() {
            @Override
            public void onExitCallback(boolean confirmed) {
                if (confirmed) {
                    exitSucc();
                    activity.finish();
                    System.exit(0);
                }

            }
        });
    }

    /**
     * ChannelUserAdapter calls this after running the base adapter's submitExtraData.
     */
    public void submitExtraData (XXUserExtraData userExtraData) {
        // 上报数据，具体上报什么根据渠道方需求上报
        // 如果渠道方，不需要在某个类型下上报数据的话，可以考虑在不需要上报的逻辑下直接return，不让其上报
        String type = null;
        // Types 2 to 5 map to createRole, enterServer, levelUp and exitServer; any other type
        // returns before anything is uploaded.
        if (userExtraData.getDataType() == 2) {
            type = "createRole";
        } else if (userExtraData.getDataType() == 3) {
            type = "enterServer";
        } else if (userExtraData.getDataType() == 4) {
            type = "levelUp";
        } else if (userExtraData.getDataType() == 5) {
            type = "exitServer";
        }

        if (type == null) {
            return;
        }

        Log.i("xinxin", userExtraData.getDataType() + " start report");

        Log.i("xinxin", userExtraData.getDataType() + " report success");

        DyRoleInfo info = new DyRoleInfo();
        info.setType(type);
        info.setZoneId(userExtraData.getServerID());//游戏中对应的服务器序号
        info.setZoneName(userExtraData.getServerName());//游戏中对应的服务器名称
        info.setRoleId(userExtraData.getRoleID());//当前角色id
        info.setRoleName(userExtraData.getRoleName());
        info.setProfessionId(userExtraData.getProfessionid());//当前角色职业id
        info.setProfession(userExtraData.getProfession());
        info.setGender(userExtraData.getGender());
        try {
            // A level that is null or not an integer, such as "ten", is sent as 1.
            int level = Integer.parseInt(userExtraData.getRoleLevel());
            info.setRoleLevel(level);
        } catch (Exception e) {
            info.setRoleLevel(1);
        }
        info.setPower(userExtraData.getPower());
        info.setVip(userExtraData.getVip());
        // The turn and balance fields are fixed for every report: 0, 0, the name "无" and 0.
        info.setTurn(0);
        info.setBalanceId(0);
        info.setBalanceName("无");
        info.setBalanceNum(0);
        info.setExtra(userExtraData.getAdditionalParameters());
        DyApiImpl.getDyApi().uploadRoleInfo(activity, info);
    }

}
