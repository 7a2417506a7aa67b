/*
 * Shows a draggable floating button in a PopupWindow over an activity. A tap opens the stored URL
 * in XxCommonWebActivity, or shows a toast when there is none; a drag moves the window and then
 * docks it to the nearer side edge. show() stores the activity and URL, inflates the view and
 * places it at the right edge, halfway down the screen, through showFloat(). hide() dismisses it
 * on the UI thread and forgets the shared instance. baseX/baseY hold the docked origin,
 * downX/downY the touch start and posX/posY the latest dragged place.
 */
package com.zennolio.gamesdk.floatview;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.zennolio.gamesdk.activity.XxCommonWebActivity;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.XxUtils;

import java.lang.reflect.Field;

/**
 * 描述：悬浮窗
 *
 */
public class FloatWindow extends PopupWindow implements View.OnTouchListener, View.OnClickListener {
    private Activity activity;
    /**
     * One instance for the process. show() binds it to the activity it is given; hide() drops it,
     * so no finished activity stays held and the next show() builds a new one.
     */
    private static FloatWindow instance;
    private View rootView;
    private int baseX = 0; // 开始activity的X坐标
    private int baseY = 0; // 开始activity的Y坐标
    private int downX; // 移动时开始X坐标
    private int downY; // 移动时开始Y坐标
    private boolean dockedRight = false; // 是否停靠在右边
    private String url;// 活动地址
    private ImageButton button;
    private int posX, posY;
    private View floatView;

    public static synchronized FloatWindow getInstance() {
        if (instance == null) {
            instance = new FloatWindow();
        }
        return instance;
    }

    /**
     * 生成View
     */
    private void createView() {
        floatView = LayoutInflater.from(activity).inflate(XxUtils.addRInfo("layout", "xinxin_service_floatwindow"), null, false);
        button = (ImageButton) floatView.findViewById(XxUtils.addRInfo("id", "img_floatwindows"));
        button.setBackgroundResource(XxUtils.addRInfo("drawable", "xinxin_activity_floatview"));
        // The first child of the decor view is the parent that showAtLocation anchors the window
        // to; showFloat does nothing while it is null.
        rootView = ((ViewGroup) activity.getWindow().getDecorView()).getChildAt(0);
        button.setOnTouchListener(this);
        button.setOnClickListener(this);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow的View
        this.setContentView(floatView);
        this.setLayoutInScreen(this, true);
        showFloat();
    }

    @Override
    public void onClick(View v) {
        if (TextUtils.isEmpty(url)) {
            ToastUtils.toastShow(activity, "活动地址不存在");
        } else {
            activity.startActivity(new Intent(activity, XxCommonWebActivity.class).putExtra("url", url));
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                // The window follows the finger from the docked origin. Docked right with baseX
                // 1080, a window 120 px wide and a move of −200 px gives posX 1080 − 200 − 120 =
                // 760.
                posX = baseX + (int) event.getRawX() - downX;
                if (dockedRight) {
                    posX = posX - getContentView().getWidth();
                }
                posY = baseY + (int) event.getRawY() - downY;
                this.update(posX, posY, -1, -1);
                break;

            case MotionEvent.ACTION_UP:
                // Only y is kept as the new origin, since dockToEdge resets x. A move under 10 px
                // on both axes counts as a tap: returning false lets the click listener fire, and
                // the window is not docked.
                baseY = posY;
                if (Math.abs((int) event.getRawX() - downX) < 10
                        && Math.abs((int) event.getRawY() - downY) < 10) {
                    return false;
                }
                dockToEdge();
                return true;
        }

        return false;
    }


    /**
     * 靠边
     */
    public void dockToEdge() {
        // Docking needs a view and a live activity; isDestroyed is checked only above API 17.
        if (null == floatView) {
            return;
        }
        if (null == activity || activity.isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return;
        }

        int[] location = new int[2];
        getContentView().getLocationOnScreen(location);
        // 如果已经贴靠左侧
        if (location[0] < (XxUtils.getScreenWidth(activity) >> 1)) {
            baseX = 0;
            update(0, baseY, -1, -1);
            dockedRight = false;
        } else {
            // 如果已经贴靠右侧
            getContentView().measure(0, 0);
            baseX = XxUtils.getScreenWidth(activity);
            update(baseX - getContentView().getWidth(), baseY, -1, -1);
            dockedRight = true;
        }
    }


    /**
     * 显示view
     *
     * @param activity applicationactivity
     * @param url      活动地址
     */
    public void show(Activity activity, String url) {
        // The check is on the shared instance, so while it is showing, a second show() keeps the
        // first activity and URL.
        if (instance != null && instance.isShowing()) {
            return;
        }
        this.activity = activity;
        this.url = url;
        createView();
    }


    public void setLayoutInScreen(PopupWindow popupWindow, boolean inScreen) {
        // Only from API 21 and when getScreenOrientation returns ORIENTATION_LANDSCAPE. The hidden
        // field is set by reflection, and failures are only logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (XxUtils.getScreenOrientation(activity) == Configuration.ORIENTATION_LANDSCAPE) {
                try {
                    Field mLayoutInScreen = PopupWindow.class.getDeclaredField("mLayoutInScreen");
                    mLayoutInScreen.setAccessible(inScreen);
                    mLayoutInScreen.set(popupWindow, inScreen);
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 隐藏view
     */
    public void hide() {
        // dismiss runs on the UI thread, but instance is cleared at once. A getInstance() right
        // after hide() therefore returns a new window even while the old one is still closing.
        if (activity != null && isShowing()) {
            try {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        dismiss();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        instance = null;
    }

    public void showFloat() {
        if (null == rootView || isShowing()) {
            return;
        }
        // Starts docked right at half the screen height, with baseX at the screen width, as
        // onTouch and dockToEdge expect for the right side.
        posY = baseY = XxUtils.getScreenHeight(activity) / 2;
        baseX = XxUtils.getScreenWidth(activity);
        dockedRight = true;
        showAtLocation(rootView, Gravity.LEFT | Gravity.TOP, baseX, posY);
    }
}
