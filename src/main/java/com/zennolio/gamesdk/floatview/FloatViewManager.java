/*
 * A singleton that owns the ball window, its button and the FloatController. All three are rebuilt
 * on each show and cleared by dismiss. show builds the window, attaches the shared
 * FloatBallTouchListener and the controller to the button, and then does one of two things.
 * Normally it shows the ball. In hide mode it keeps the ball hidden until HideFloatManager reports
 * a change. The main-thread handler is given to the controller and touch listener, takes their
 * messages 10022/10026 and 10020, and ignores them once dismiss has nulled controller.
 */
package com.zennolio.gamesdk.floatview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.zennolio.gamesdk.utils.HideFloatManager;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.XxUtils;

/**
 * 悬浮球：显示在游戏界面上，拖动后停靠边缘，点击由 FloatController 打开对应界面
 */
public class FloatViewManager {
    private static FloatViewManager instance;
    private FloatWindow ballWindow;
    private ImageButton button;
    private FloatController controller;

    /**
     * 悬浮球状态消息：10022/10026 停靠右/左侧，菜单跟随停靠侧；10020 菜单打开(true)/关闭(false)，打开时悬浮球不可拖动
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Messages still queued after dismiss are dropped here.
            if (controller == null) {
                return;
            }
            switch (msg.what) {
                case 10022:
                case 10026:
                    controller.setMode(msg.what);
                    break;
                case 10020:
                    // A null or non-Boolean obj counts as unlocked.
                    FloatBallTouchListener.getInstance().setDragLocked(Boolean.TRUE.equals(msg.obj));
                    break;
            }
        }
    };

    public static FloatViewManager getInstance() {
        if (instance == null) {
            instance = new FloatViewManager();
        }
        return instance;
    }

    /**
     * 在 activity 上显示悬浮球：从左侧三分之一高度开始；已开启隐藏模式(HIDEFLOAT)时先隐藏，摇一摇再显示
     */
    public void show(Activity activity) {
        // Clears any earlier ball first, so a repeated call replaces the window and controller
        // instead of adding a second set.
        dismiss();
        View view = LayoutInflater.from(activity).inflate(XxUtils.addRInfo("layout", "xinxin_float_ball"), null, false);
        button = (ImageButton) view.findViewById(XxUtils.addRInfo("id", "xinxin_iv_float_ball"));
        // The first child of the decor view anchors showAtLocation and is also given to the
        // controller.
        View anchor = ((ViewGroup) activity.getWindow().getDecorView()).getChildAt(0);
        ballWindow = new FloatWindow();
        ballWindow.setContentView(view);
        ballWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        ballWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        controller = new FloatController(activity, handler, button, anchor);
        FloatBallTouchListener touchListener = FloatBallTouchListener.getInstance();
        // The touch listener is a shared singleton. It is reset and its drag lock cleared before
        // it is bound to the new window, so nothing carries over from the previous ball.
        touchListener.reset();
        touchListener.setDragLocked(false);
        touchListener.init(activity, handler, ballWindow);
        // Starts one third of the way down the screen, so a 2400 px tall screen gives y = 800. The
        // listener is given the same value as its saved position.
        int y = XxUtils.getScreenHeight(activity) / 3;
        touchListener.setSavedY(y);
        button.setOnTouchListener(touchListener);
        button.setOnClickListener(controller);
        // LEFT|TOP gravity makes 0 and y offsets from the top-left corner, so the ball starts at
        // the left edge.
        ballWindow.showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, 0, y);

        // Hide mode needs both the saved HIDEFLOAT flag and canHide to be true. Otherwise the ball
        // is shown at once through the controller.
        if ((Boolean) SPUtils.get(activity, "HIDEFLOAT", false) && HideFloatManager.getInstance().canHide(activity)) {
            HideFloatManager.getInstance().setEnabled(true);
            HideFloatManager.getInstance().setListener(new HideFloatManager.Listener() {
                @Override
                public void onChanged(boolean isHidden) {
                    setHidden(isHidden);
                }
            });
            // The window is already showing at this point. Hiding only collapses the menu and
            // hides the button inside it.
            setHidden(true);
        } else {
            controller.show();
        }
    }

    /**
     * 隐藏时收起菜单和悬浮球；显示时悬浮球重新出现并停靠
     */
    public void setHidden(boolean hidden) {
        // Calls that arrive after dismiss has cleared the fields end here.
        if (controller == null) {
            return;
        }
        if (hidden) {
            controller.dismissAll();
            // Only the button is hidden; the ball window itself stays attached.
            button.setVisibility(View.GONE);
        } else {
            controller.show();
        }
    }

    /**
     * 按当前位置停靠到较近的边缘
     */
    public void dockToEdge() {
        // Does nothing while no ball window is showing.
        if (ballWindow != null && ballWindow.isShowing()) {
            FloatBallTouchListener.getInstance().refreshDock();
        }
    }

    /**
     * 移除悬浮球和菜单
     */
    public void dismiss() {
        if (controller != null) {
            controller.dismissAll();
        }
        if (ballWindow != null && ballWindow.isShowing()) {
            ballWindow.dismiss();
        }
        // The fields are cleared even if the window was already gone. Later handler messages and
        // setHidden calls then stop at their null checks.
        ballWindow = null;
        button = null;
        controller = null;
    }
}
