/*
 * Shows a short loading screen that greets the user by name during an account switch, with a
 * button to switch accounts instead. setup must be called before showing, because initView reads
 * userName and starts the countdown, and both exits go through the callback. A Timer posts a tick
 * every second to a Handler on the thread that created the dialog. The handler counts
 * remainingMillis down and, once it drops below zero, cancels the timers, dismisses and calls
 * onLoadingFinish.
 */
package com.zennolio.gamesdk.dialog;

import android.app.FragmentManager;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.NotchUtils;
import com.zennolio.gamesdk.utils.XxUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 账号切换 loading dialog
 */
public class SwitchAccountLoadingDialog extends BaseDialog implements View.OnClickListener
{


    private LinearLayout topLayout;
    private Button switchAccountButton;
    private SwitchAccountHelper.SwitchAccountCallback callback; //点击并处理dialog 消失的回调
    private String userName; //登录这个游戏的用户名
    private TextView loadingText;
    private Timer timer;
    private TimerTask timerTask;

    /**
     * Starts at 2000 ms. Ticks at 0, 1 and 2 s bring it to 1000, 0 and -1000, so the dialog closes
     * on the third tick, about two seconds after startTimer.
     */
    private long remainingMillis = 2 * 1000;
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            remainingMillis -= 1000;
            if (remainingMillis < 0)
            { //倒计时结束，关闭并回调
                cancelTimers();
                dismissAllowingStateLoss();
                if (callback != null)
                {
                    callback.onLoadingFinish();
                }
            }
        }
    };

    /**
     * Clears the fields after cancelling, so a second call from a click or the countdown does
     * nothing. Ticks already queued are dropped as well.
     */
    private void cancelTimers()
    {
        handler.removeCallbacksAndMessages(null);
        if (timerTask != null)
        {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public String getLayoutId()
    {
        return "xinxin_dialog_swiaccountloading";
    }

    @Override
    public void initView(View view)
    {
        switchAccountButton = view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_swi_account"));
        topLayout = view.findViewById(XxUtils.addRInfo("id", "ll_top"));
        // The cast requires ll_top to sit directly inside a LinearLayout.
        LinearLayout.LayoutParams topLayoutParams = (LinearLayout.LayoutParams) topLayout.getLayoutParams();
        // For the listed skins the background dim is removed and the margin is left alone.
        // Otherwise the notch height is added to the 16 px margin only in portrait on a notched
        // device.
        switch (XxBaseInfo.gXinxinLogo)
        {
            case "redpacket":
            case "qiji":
            case "maoxian":
            case "shiqi":
            case "rural":
                getDialog().getWindow().setDimAmount(0.f);
                break;
            default:
                if (mContext != null && XxUtils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT && NotchUtils.hasNotch(mContext))
                {
                    topLayoutParams.topMargin = NotchUtils.getNotchHeight(mContext) + 16;
                }
                else
                { //否则固定 16 的上边距
                    topLayoutParams.topMargin = 16;
                }
                break;
        }
        topLayout.setLayoutParams(topLayoutParams);
        switchAccountButton.setVisibility(View.VISIBLE);
        switchAccountButton.setOnClickListener(this);
        loadingText = view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_loading_text"));
        // userName is concatenated as is, so without setup the text shows "null".
        loadingText.setText("亲爱的" + userName + "，登录中");

        startTimer();
    }

    @Override
    public void onClick(View v)
    {
        // Cancelled before the callback so a queued tick cannot dismiss again or also call
        // onLoadingFinish.
        cancelTimers();
        callback.onSwitchAccount();
        dismiss();
    }

    @Override
    public void show(FragmentManager manager, String tag)
    {
        super.show(manager, tag);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        try
        {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            if (getDialog() != null)
            {
                if (getDialog().getWindow() != null)
                {
                    getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    int width, height;
                    switch (XxBaseInfo.gXinxinLogo)
                    {
                        case "redpacket":
                        case "rural":
                        case "qiji":
                        case "maoxian":
                        case "shiqi":
                            width = dm.widthPixels;
                            height = WindowManager.LayoutParams.MATCH_PARENT;
                            break;
                        default:
                            width = (int) (dm.widthPixels * 0.8);
                            height = dm.heightPixels;
                            break;
                    }
                    // Landscape ignores the skin: for example, 2340x1080 gives 1170x1080 px.
                    if (dm.widthPixels > dm.heightPixels)
                    {
                        getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.5), dm.heightPixels);
                    }
                    else
                    {
                        getDialog().getWindow().setLayout(width, height);
                    }

                }
            }
        }
        catch (Exception e)
        {
            // Any failure while sizing, such as a null activity, is printed and the window keeps
            // its default size.
            e.printStackTrace();
        }

    }

    /**
     * 设置回调和显示的用户名
     */
    public void setup(SwitchAccountHelper.SwitchAccountCallback callback, String userName)
    {
        this.callback = callback;
        this.userName = userName;
    }

    /**
     * The task runs at once and then every 1000 ms on the Timer's own thread. It only posts
     * message 1, so the dialog work happens on the Handler's thread.
     */
    public void startTimer()
    {
        timer = new Timer();
        timerTask = new TimerTask()
        {
            @Override
            public void run()
            {
                handler.sendEmptyMessage(1);
            }
        };
        timer.schedule(timerTask, 0, 1000);
    }

}
