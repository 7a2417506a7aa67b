/*
 * Connects the game SDK's setup, login state and pay dialogs through one lazily created shared
 * instance. initConfig reads app id, key, channel and two flags through XXHttpUtils into
 * XxBaseInfo and clears the session. The user getters then read login state from
 * XxBaseInfo.gSessionObj and XXSDK. showPayDialog attaches a pay dialog fragment for an order and
 * stores its Activity. dispatchWithActivity later passes that stored Activity to PayDispatcher, so
 * it relies on a dialog having been shown first.
 */
package com.zennolio.gamesdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.utils.XXHttpUtils;
import com.zennolio.gamesdk.dialog.PayDialog;
import com.zennolio.gamesdk.dialog.PayLandDialog;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.skin.redpacket.dialog.RedPacketPayDialog;

// 辅助类
public class PayDialogHelper {

    private static PayDialogHelper instance;

    /**
     * The instance is created on the first call and the same one is returned afterwards.
     */
    public static PayDialogHelper getInstance() {
        if (instance == null) {
            instance = new PayDialogHelper();
        }
        return instance;
    }

    public String getUserName(Context context) {
        return XxBaseInfo.gSessionObj.getUname();
    }

    /**
     * Returns non-null only while XXSDK has a user, but the id itself is taken from gSessionObj,
     * not from that user.
     */
    public String getUserId() {
        String userId;
        if (XXSDK.getInstance().getUser() != null) {
            userId = XxBaseInfo.gSessionObj.getUid() + "";
        } else {
            userId = null;
        }
        return userId;
    }

    /**
     * A token needs both checks to pass: isLoggedIn (a session with a non-empty uid) and a current
     * XXSDK user, whose token is returned.
     */
    public String getUserToken(Context context) {
        String userToken;
        if (!isLoggedIn(context)) {
            userToken = null;
        } else { //已登录
            if (XXSDK.getInstance().getUser() != null) {
                userToken = XXSDK.getInstance().getUser().getToken();
            } else {
                userToken = null;
            }
        }
        return userToken;
    }


    @SuppressLint("NewApi")
    public void showPayDialog(final Context context,
                              final String customId,
                              final XXPayParams payParams) {

        // This return happens before activity is stored, so a failed call leaves the previously
        // saved activity in place.
        if (null == payParams) {
            ToastUtils.toastShow(context, "获取订单参数失败，请重新下单");
            return;
        }
        // dispatchWithActivity pays from the activity that opened the pay dialog.
        activity = (Activity) context;

        // The "redpacket" logo gets its own dialog. All other values choose a dialog by
        // orientation: PayDialog for portrait and PayLandDialog for anything else.
        if ("redpacket".equals(XxBaseInfo.gXinxinLogo)) {
            //创建fragment对象
            DialogFragment redPacketDialog = new RedPacketPayDialog();

            // Both branches pass the same two arguments, the serialized order under "payParams"
            // and customId under "payPlatform".
            Bundle bundle = new Bundle();
            bundle.putSerializable("payParams", payParams);
            bundle.putString("payPlatform", customId);
            redPacketDialog.setArguments(bundle);

            // An attached fragment is only shown. Otherwise it is added under a tag, which differs
            // in case between this branch and the other one. commitAllowingStateLoss lets the
            // transaction commit even after the activity has saved its state.
            if (redPacketDialog.isAdded() ||
                    redPacketDialog.isVisible() ||
                    redPacketDialog.isRemoving()) {
                ((Activity) context).getFragmentManager().beginTransaction().show(redPacketDialog).commitAllowingStateLoss();
            } else {
                //显示对话框
                ((Activity) context).getFragmentManager().beginTransaction().add(redPacketDialog, "XxPayDialog").commitAllowingStateLoss();
            }
        } else {
            DialogFragment dia;
            // Only ORIENTATION_PORTRAIT picks PayDialog, so landscape and undefined orientations
            // both get PayLandDialog.
            if (XxUtils.getScreenOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
                dia = new PayDialog();
            } else {
                dia = new PayLandDialog();
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("payParams", payParams);
            bundle.putString("payPlatform", customId);
            dia.setArguments(bundle);

            if (dia.isAdded() ||
                    dia.isVisible() ||
                    dia.isRemoving()) {
                ((Activity) context).getFragmentManager().beginTransaction().show(dia).commitAllowingStateLoss();
            } else {
                //显示对话框
                ((Activity) context).getFragmentManager().beginTransaction().add(dia, "xxPayDialog").commitAllowingStateLoss();
            }
        }
    }

    public void initConfig(Context context) {
        //赋值给基本信息类
        XxBaseInfo.gAppId = "" + XXHttpUtils.getIntFromMateData(context, "XINXIN_GAME_ID");
        XxBaseInfo.gAppKey = XXHttpUtils.getStringFromMateData(context, "XINXIN_APP_KEY");

        // A missing game id reads as 0.
        if ("0".equals(XxBaseInfo.gAppId) ||
                TextUtils.isEmpty(XxBaseInfo.gAppKey)) {
            ToastUtils.toastShow(context, "appid或appkey参数为空，请检查!");
        }
        // A channel id that reads as 0 falls back to "67"; for example, a value of 12 is stored as
        // "12". The value is read twice, once for the test and once for the text.
        XxBaseInfo.gChannelId = XXHttpUtils.getIntFromMateData(context, "XINXIN_CHANNELID") == 0 ? 67 + "" :
                "" + XXHttpUtils.getIntFromMateData(context, "XINXIN_CHANNELID");
        // This clears the session. getUserName reads gSessionObj directly, so it must be set
        // again before that is called; until then isLoggedIn reports false.
        XxBaseInfo.gSessionObj = null;
        // Both flags are read on each call and overwrite the earlier values in XxBaseInfo.
        XxBaseInfo.isYsdk = XXHttpUtils.getBooleanFromMateData(context, "XINXIN_ISYSDK");
        XxBaseInfo.SDK_ENTER_BY_URL = XXHttpUtils.getBooleanFromMateData(context, "XINXIN_SDK_URL");

    }

    /**
     * Null until showPayDialog has passed its null check; it is read only by dispatchWithActivity.
     */
    private Activity activity;


    public void dispatch(Context context,
                         String paymentType,
                         String productName,
                         String productDesc,
                         boolean useIntegral) {
        // Forwards every argument unchanged to the shared PayDispatcher.
        PayDispatcher.getInstance().pay(context, paymentType, productName, productDesc, useIntegral);
    }

    // 忽略传入的 context，使用保存的 activity
    public void dispatchWithActivity(Context context,
                                     String paymentType,
                                     String productName,
                                     String productDesc,
                                     boolean useIntegral) {
        // The context parameter is ignored here. This call uses whatever activity the last
        // successful showPayDialog saved.
        dispatch(activity, paymentType, productName, productDesc, useIntegral);
    }

    public boolean isLoggedIn(Context context) {
        // A session with a null or empty uid counts as logged out.
        return XxBaseInfo.gSessionObj != null && !TextUtils.isEmpty(XxBaseInfo.gSessionObj.getUid());
    }

}
