/*
 * Moves a floating ball window with the user's finger, docks it on the nearer left or right screen
 * edge on release, and reports ball states to a Handler as messages. One shared instance comes
 * from getInstance. init must give it the activity, handler and window before touches arrive,
 * because onTouch uses handler and window without null checks. The position is kept as dockX, the
 * docked edge x, plus savedY: a drag adds the finger's movement since the press to these, and a
 * release stores the new y and docks again. pressNotify, dragLocked and moveStarted are set from
 * outside and change what a touch does.
 */
package com.zennolio.gamesdk.floatview;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.zennolio.gamesdk.utils.XxUtils;

/**
 * 小悬浮球的触摸事件处理
 */

public class FloatBallTouchListener implements View.OnTouchListener {

    private FloatWindow window;
    private Activity activity;
    //接收悬浮球状态消息的Handler
    private Handler handler;
    //记录屏幕按下时的坐标以及悬浮球的位置
    private int downX, downY, posX, posY, dockX;
    //抬起后保存的悬浮球纵坐标
    public int savedY = 0;
    /**
     * When true, a press sends message 10021 and blocks dragging until the finger lifts.
     */
    private boolean pressNotify = false;
    /**
     * When true, moves are ignored without any message being sent.
     */
    private boolean dragLocked = false;
    /**
     * One-shot flag: the first move after setMoveStarted(true) sends 10023 and clears it.
     */
    private boolean moveStarted = false;
    /**
     * Cleared by a notifying press and set again on every release.
     */
    private boolean touchEnabled = true;

    /**
     * Created on first call; all callers then share the same state and window.
     */
    public static FloatBallTouchListener getInstance() {
        if (instance == null) {
            instance = new FloatBallTouchListener();
        }
        return instance;
    }

    public void onVisibilityChanged(boolean visibility) {

    }

    private static FloatBallTouchListener instance;

    /**
     * 当用户手指在小悬浮球上拖动的时候，小悬浮球随着手指移动
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (pressNotify) {
                    Message msg = handler.obtainMessage();
                    //点击的时候
                    msg.what = 10021;
                    msg.obj = false;
                    handler.sendMessage(msg);
                    touchEnabled = false;
                }
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (moveStarted) {
                    Message msg = handler.obtainMessage();
                    //开始移动
                    msg.what = 10023;
                    handler.sendMessage(msg);
                    moveStarted = false;
                }

                if (!touchEnabled) {
                    break;
                }

                if (dragLocked) {
                    break;
                }

                // Example: pressed at raw x 100 and now at 160 with dockX 0 gives posX 60; docked
                // right with dockX 1080, a 60-pixel move left gives posX 1020.
                posX = (int) event.getRawX() - downX + dockX;
                posY = (int) event.getRawY() - downY + savedY;

                // -1 表示保持当前宽高不变
                window.update(posX, posY, -1, -1);

                break;
            case MotionEvent.ACTION_UP:
                touchEnabled = true;
                // posY still holds the last drag value, or the value from setSavedY when the
                // finger never moved.
                savedY = posY;
                Message msg = handler.obtainMessage();
                // dockToEdge sets what to 10026 for the left edge or 10022 for the right edge; obj
                // then says whether a drag happened.
                msg = dockToEdge(window.getContentView(), event, msg);

                // Movement below 10 pixels on both axes counts as a tap: moving 4 across and 7
                // down sends obj false and returns false, so the view's own click handling still
                // runs.
                if (Math.abs((int) event.getRawX() - downX) < 10
                        && Math.abs((int) event.getRawY() - downY) < 10) {
                    msg.obj = false;
                    handler.sendMessage(msg);
                    // 几乎没有移动，视为点击，不消费该事件
                    return false;
                }
                msg.obj = true;
                handler.sendMessage(msg);
                // 发生了拖动，消费该事件
                return true;
        }
        return false;
    }

    /**
     * 抬起后将小悬浮球停靠到较近的左右边缘
     */
    private Message dockToEdge(View v, MotionEvent event, Message msg) {

        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // Shifting right by one halves the width: on a 1080-pixel screen, a ball whose left edge
        // is at 300 is under 540 and docks left.
        if (location[0] < XxUtils.getScreenWidth(activity) >> 1) {
            dockX = 0;
            window.update(0, savedY, -1, -1);
            //停靠左侧
            msg.what = 10026;
        } else {
            window.getContentView().measure(0, 0);
            // dockX becomes the full screen width and serves as the base x for the next drag,
            // while the window itself sits at the width minus the ball width.
            dockX = XxUtils.getScreenWidth(activity);
            window.update(XxUtils.getScreenWidth(activity) - window.getContentView().getWidth(), savedY,
                    -1, -1);
            //停靠右侧
            msg.what = 10022;
        }
        return msg;
    }

    /**
     * 根据屏幕旋转重新定位小悬浮球
     */
    public void refreshDock() {
        if (window != null
                && activity != null
                && !activity.isFinishing()) {
            int[] location = new int[2];
            window.getContentView().getLocationOnScreen(location);

            // Halves the width in portrait and the height without the navigation bar otherwise,
            // but the right-edge placement below always uses the screen width.
            float screenX = XxUtils.getScreenOrientation(activity) == Configuration.ORIENTATION_PORTRAIT ?
                    XxUtils.getScreenWidth(activity) : XxUtils
                    .getScreenHeightWithOutNavBar(activity);
            if (location[0] < (int) screenX >> 1) {
                window.update(0, savedY, -1, -1);
            } else {
                window.getContentView().measure(0, 0);
                window.update(
                        XxUtils.getScreenWidth(activity)
                                - window.getContentView().getWidth(), savedY,
                        -1, -1);
            }
        }
    }

    public void setDockX(int dockX) {
        this.dockX = dockX;
    }

    /**
     * Clears only coordinates; flags, handler and window are kept.
     */
    public void reset() {
        this.downX = 0;
        this.downY = 0;
        this.posX = 0;
        this.posY = 0;
        this.dockX = 0;
        this.savedY = 0;
    }

    public void init(Activity activity, Handler handler, FloatWindow window) {
        this.handler = handler;
        this.window = window;
        this.activity = activity;
    }

    public void setMoveStarted(boolean isStart) {
        this.moveStarted = isStart;
    }

    /**
     * Does nothing before init, since handler is still null.
     */
    public void sendFlag(boolean flag, int what) {
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.obj = flag;
            msg.what = what;
            handler.sendMessage(msg);
        }
    }

    public void setDragLocked(boolean locked) {
        dragLocked = locked;
    }

    /**
     * posY is set too, so a release without any move keeps this y instead of an older drag value.
     */
    public void setSavedY(int savedY) {
        this.savedY = savedY;
        posY = savedY;
    }

    public void setPressNotify(boolean pressNotify) {
        this.pressNotify = pressNotify;
    }
}
