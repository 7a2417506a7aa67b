/*
 * Handles taps on the floating SDK button: each tap is logged, then opens the red-packet web page,
 * shows the user-center dialog, or toggles a popup menu beside the button. The choice depends on
 * the red-packet switch, the logo value in XxBaseInfo and the mode. After the logo checks, a
 * message always goes to the shared handler. show() closes the menus, makes the button visible and
 * docks the floating view through FloatViewManager 100 ms later. dismissAll() closes the menus and
 * also stops that pending dock.
 */
package com.zennolio.gamesdk.floatview;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;

import com.zennolio.game.sdk.utils.XXHttpUtils;
import com.zennolio.gamesdk.dialog.UserCenterDialog;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.NotchUtils;
import com.zennolio.gamesdk.utils.RomUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.logreport.LogReportUtils;
import com.zennolio.skin.redpacket.activity.XxWebActivity_redpacket;

import java.util.Timer;
import java.util.TimerTask;

import redpacket.sdk.core.view.floating.RedPacketSwitch;

/**
 * 自定义悬浮按钮
 *
 */
public class FloatController implements View.OnClickListener{

    /**
     * Picks the menu in onClick: 10022 opens the right popup and 10026 the left one. Any other
     * value opens neither, but an empty message is still sent.
     */
    private int mode = 10026;//默认自定义悬浮窗

    private Context context;
    private Handler handler;
    private ImageButton button;
    private View anchorView;
    private int[] location;
    private Timer timer;
    private TimerTask timerTask;
    private FloatMenuPopup rightPopup,leftPopup;
    private DialogFragment dialog;

    public FloatController(Context context, Handler handler, ImageButton button, View anchor){
        this.context=context;
        this.handler=handler;
        this.button=button;
        this.anchorView=anchor;
    }


    /**
     * Fills location with the button's screen position; onClick uses location[1] as the y of
     * either popup.
     */
    private void updateLocation(){
        location=new int[2];
        button.getLocationOnScreen(location);
        boolean notchSupport = XXHttpUtils.getBooleanFromMateData(context,"android.notch_support");
        // Only when getScreenOrientation returns ORIENTATION_PORTRAIT, the device has a notch and
        // android.notch_support is false does y move up by the notch height.
        if(XxUtils.getScreenOrientation(context)==Configuration.ORIENTATION_PORTRAIT && NotchUtils.hasNotch(context) && !notchSupport) {
            location[1] -= NotchUtils.getNotchHeight(context);
        }
    }

    @Override
    public void onClick(View v) {
        LogReportUtils.getDefault().onIntervalReport("150");
        // The red-packet switch takes precedence over the logo value, and both red-packet paths
        // return before any popup or message.
        if(RedPacketSwitch.isEnabled()){
            XxWebActivity_redpacket.start(context, XxBaseInfo.MIXED_SDK_URL, "");
            return ;
        }
        switch (XxBaseInfo.gXinxinLogo) {
            case "redpacket":
                XxWebActivity_redpacket.start(context, XxBaseInfo.MIXED_SDK_URL, "");
                return;
            case "female":
            case "qiji":
            case "rural":
            case "shiqi":
            case "maoxian":
                // The dialog is built once and reused. It is added only while it is unattached and
                // untagged, so repeated taps do not add it twice. context must be an Activity
                // here, and commitAllowingStateLoss lets the commit go through even after the
                // activity has saved its state.
                if (dialog == null) dialog = new UserCenterDialog();
                if (!dialog.isAdded() && !dialog.isVisible() && !dialog.isRemoving()
                        && dialog.getTag() == null) {
                    ((Activity) context).getFragmentManager()
                            .beginTransaction()
                            .add(dialog, "userCenterDialog")
                            .commitAllowingStateLoss();
                }
                return;
        }

        updateLocation();
        // The message is sent at the end in every case: what 10020 with obj true when a popup was
        // shown, and the default fields when one was closed.
        Message message=handler.obtainMessage();

        switch(mode){
            case 10022://右侧悬浮窗
                if(rightPopup==null){
                    rightPopup=new FloatMenuPopup(context,handler,button,FloatMenuPopup.TYPE_RIGHT);
                }
                // A second tap while the right popup is showing closes it.
                if(rightPopup==null || !rightPopup.isShowing()){
                    rightPopup.getContentView().measure(0, 0);
                    // Measuring first gives the content a width before its first layout. The popup
                    // then sits half a button width in from the right edge: on a 1080 px screen
                    // with a 600 px popup and a 120 px button, x is 1080 − 600 − 60 = 420.
                    int x = XxUtils.getScreenWidth(context)
                            - rightPopup.getContentView().getMeasuredWidth() - button.getWidth() / 2;
                    int[] anchorLoc = new int[2];
                    anchorView.getLocationOnScreen(anchorLoc);
                    int[] buttonLoc = new int[2];
                    button.getLocationOnScreen(buttonLoc);
                    // In landscape on a notched full-screen device, with the anchor at x 0 and
                    // the button not flush right, x moves left by the notch height.
                    if (anchorLoc[0] == 0 && XxUtils.getScreenOrientation(context) == Configuration.ORIENTATION_LANDSCAPE && XxUtils.isAllScreenDevice(context)
                            && (NotchUtils.hasNotch(context) ||  RomUtils.hasNotchScreen())) {
                        // The notch shift is skipped when the button's left edge sits exactly one
                        // button width from the screen's right edge.
                        if ((XxUtils.getScreenWidth(context) - buttonLoc[0] != button.getWidth())) {
                            x -= NotchUtils.getNotchHeight(context);
                        }
                    }
                    rightPopup.showAtLocation(anchorView, Gravity.LEFT | Gravity.TOP, x,
                            location[1]);
                    rightPopup.onShown();
                    message.obj = true;
                    message.what = 10020;
                }else{
                    rightPopup.dismiss();
                }
                break;
            case 10026://自定义悬浮窗
                if(leftPopup==null){
                    leftPopup=new FloatMenuPopup(context,handler,button,FloatMenuPopup.TYPE_LEFT);
                }
                // The left popup toggles: a tap while it shows closes it, and otherwise it opens.
                if(leftPopup!=null && leftPopup.isShowing()){
                    leftPopup.dismiss();
                }else{
                    int[] buttonLoc = new int[2];
                    button.getLocationOnScreen(buttonLoc);
                    // Starts half a button width from the left edge. In landscape on a notched
                    // full-screen device with the button off x 0, the notch height is added; one
                    // model gets 30 px more.
                    int dis = button.getWidth() / 2;
                    if (buttonLoc[0] != 0 && XxUtils.getScreenOrientation(context) == Configuration.ORIENTATION_LANDSCAPE && XxUtils.isAllScreenDevice(context)
                            && ( NotchUtils.hasNotch(context) ||  RomUtils.hasNotchScreen())) {//判断刘海屏手机,横屏下进行偏移
                        if ("SM-A5160".equals(RomUtils.getModel())) {//特殊处理 特殊手机刘海过大
                            dis += NotchUtils.getNotchHeight(context) + 30;
                        } else {
                            dis += NotchUtils.getNotchHeight(context);
                        }
                    }
                    leftPopup.showAtLocation(anchorView, Gravity.LEFT | Gravity.TOP, dis, location[1]);
                    leftPopup.onShown();
                    message.obj=true;
                    message.what=10020;
                }
                break;
        }
        handler.sendMessage(message);
    }

    /**
     * 关闭所有窗口
     */
    public void dismissAll(){
        if (null != leftPopup && leftPopup.isShowing()) {
            leftPopup.dismiss();
        }
        if (null != rightPopup && rightPopup.isShowing()) {
            rightPopup.dismiss();
        }

        // Cancelling the timer also drops a dock queued by show() that has not run yet.
        if(timer!=null){
            timer.cancel();
            timer=null;
        }
        if(timerTask!=null){
            timerTask.cancel();
            timerTask=null;
        }
    }

    /**
     * 模式
     * @param mode
     */
    public void setMode(int mode){
        this.mode=mode;
    }

    /**
     * Closes whichever menus are open, like dismissAll, but leaves the dock timer running.
     */
    public void hidePopups(boolean hidePopups){
        if (null != leftPopup && leftPopup.isShowing()) {
            leftPopup.dismiss();
        }
        if (null != rightPopup && rightPopup.isShowing()) {
            rightPopup.dismiss();
        }
    }

    /**
     * 显示悬浮按钮
     */
    public void show(){
        // Without a button nothing happens, not even the dock.
        if(button!=null) {
            if(rightPopup!=null && rightPopup.isShowing()){
                rightPopup.dismiss();
            }
            if (null != leftPopup && leftPopup.isShowing()) {
                leftPopup.dismiss();
            }
            button.setVisibility(View.VISIBLE);
            // Docks the floating view once, 100 ms later, posted to the button's UI thread so it
            // runs after the button is made visible. The previous call's timer thread ends first.
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    button.post(new Runnable() {
                        @Override
                        public void run() {
                            FloatViewManager.getInstance().dockToEdge();
                        }
                    });
                    this.cancel();
                }
            };
            timer.schedule(timerTask, 100);
        }
    }
}
