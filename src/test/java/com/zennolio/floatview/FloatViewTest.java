/*
 * Exercises the float ball shown after login: its edge docking, its menu, what a tap opens, the
 * shake-to-show hide mode, and the activity float window. The ball, menu and activity window sit
 * in their own windows on the activity's WindowManager, so find searches every view Robolectric's
 * window manager holds. Touches are raw MotionEvents sent through drag and tap, with idle()
 * between steps because window positions update on a later frame. Hide mode is stored under
 * HIDEFLOAT and depends on an accelerometer listener, which shake feeds with one large reading.
 */
package com.zennolio.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;

import com.zennolio.gamesdk.LoginManager;
import com.zennolio.gamesdk.activity.XxCommonWebActivity;
import com.zennolio.gamesdk.dialog.LoginDialog;
import com.zennolio.gamesdk.dialog.TurnHideTipDialog;
import com.zennolio.gamesdk.dialog.UserCenterDialog;
import com.zennolio.gamesdk.floatview.CouponFloatEntry;
import com.zennolio.gamesdk.floatview.FloatEntry;
import com.zennolio.gamesdk.floatview.FloatWindow;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.HideFloatManager;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.SdkConfigManager;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.skin.redpacket.activity.XxWebActivity_redpacket;
import com.zennolio.testutil.SdkTestBase;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The float ball after login, its docking and menu, hide mode and the activity float window.
 */
public class FloatViewTest extends SdkTestBase {

    /** A view in one of the SDK's floating windows (ball, menu, activity window), or null. */
    private View find(String id) {
        // Searches every window in turn and returns the first shown match, skipping hidden copies.
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            View v = root.findViewById(XxUtils.addRInfo("id", id));
            if (v != null && v.isShown()) {
                return v;
            }
        }
        return null;
    }

    private int[] at(View v) {
        // Screen coordinates, so positions compare directly with screenWidth() and the screen
        // height.
        int[] loc = new int[2];
        v.getLocationOnScreen(loc);
        return loc;
    }

    private void touch(View v, int action, int x, int y) {
        // The event is dispatched straight to the view, with down time and event time both 0.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Drags the view from its own place by (dx, dy) and lets go. */
    private void drag(View v, int dx, int dy) {
        // The up event is sent at the moved point, so that point decides where the view docks on
        // release.
        int[] from = at(v);
        touch(v, MotionEvent.ACTION_DOWN, from[0], from[1]);
        touch(v, MotionEvent.ACTION_MOVE, from[0] + dx, from[1] + dy);
        idle(); // the window moves on the next frame, as on a device
        touch(v, MotionEvent.ACTION_UP, from[0] + dx, from[1] + dy);
        idle();
    }

    private void tap(View v) {
        int[] p = at(v);
        touch(v, MotionEvent.ACTION_DOWN, p[0], p[1]);
        touch(v, MotionEvent.ACTION_UP, p[0], p[1]);
        idle();
    }

    private int screenWidth() {
        return XxUtils.getScreenWidth(activity);
    }

    /** The ball after show(): visible and docked by the controller's timer. */
    private View ball() {
        // After the window appears, a 150 ms sleep and idle give the controller's docking timer
        // time to fire before positions are checked.
        waitFor(() -> find("xinxin_iv_float_ball") != null);
        View ball = find("xinxin_iv_float_ball");
        sleepIdle(150);
        return ball;
    }

    private static void sleepIdle(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        idle();
    }

    private ShadowSensorManager sensors() {
        return shadowOf((SensorManager) activity.getApplicationContext().getSystemService(Context.SENSOR_SERVICE));
    }

    private void shake() {
        SensorManager manager = (SensorManager) activity.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        // A single accelerometer reading far above gravity on x is what these tests use as a
        // shake.
        sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{25f, 0f, 9.8f}).build());
        idle();
    }

    @Test
    public void newUserLogsInSeesBallDragsItRightAndTapOpensMenu() {
        LoginManager.getInstance().startLogin(activity, false, "");
        LoginDialog login = (LoginDialog) fragment("logindialog");
        // Registering from the login dialog creates a new user, counted once in logins.
        login.getView().findViewById(XxUtils.addRInfo("id", "xinxin_btn_register")).performClick();
        waitFor(() -> logins.size() == 1);
        View ball = ball();
        // The ball starts docked at the left edge, x 0.
        assertEquals(0, at(ball)[0]);

        // Moves the left edge 40 px past the middle, so on release it docks right at screenWidth
        // minus its width; on a 480 px screen with a 60 px ball that is x 420.
        drag(ball, screenWidth() / 2 + 40, 30);
        assertEquals(screenWidth() - ball.getWidth(), at(ball)[0]);

        tap(ball);
        View gift = find("xinxin_float_gift");
        assertNotNull(gift);
        // The menu has gift and account entries but no hide entry, since hide_switch is not
        // configured in this test.
        assertTrue(ball.isSelected());
        assertNotNull(find("xinxin_float_account"));
        assertNull(find("xinxin_float_hide"));
        gift.performClick();
        idle();
        assertNotNull(fragment("xxGiftBagDialog"));
        // Choosing a menu entry closes the menu and unselects the ball.
        assertNull(find("xinxin_float_gift"));
        assertFalse(ball.isSelected());
    }

    @Test
    public void dockingRulePicksTheNearerEdgeAndTheMenuFollowsIt() {
        FloatEntry.getInstance().show(activity);
        View ball = ball();
        int half = screenWidth() / 2;

        // left edge just short of the middle: back to the left, menu opens rightwards from the ball
        drag(ball, half - 1, 0);
        assertEquals(0, at(ball)[0]);
        tap(ball);
        View menu = find("xinxin_float_account").getRootView();
        // The menu's left edge is half a ball width from the screen edge, e.g. x 30 for a 60 px
        // ball.
        assertEquals(ball.getWidth() / 2, at(menu)[0]);
        tap(ball);
        assertNull(find("xinxin_float_account"));

        // left edge on the middle: docks right, menu ends half a ball from the right edge
        drag(ball, half, 0);
        // A tie goes right: a left edge exactly at half docks to screenWidth minus the ball width.
        assertEquals(screenWidth() - ball.getWidth(), at(ball)[0]);
        tap(ball);
        menu = find("xinxin_float_account").getRootView();
        assertEquals(screenWidth() - ball.getWidth() / 2, at(menu)[0] + menu.getWidth());

        // while the menu is open the ball does not move; it docks again after the menu closes
        drag(ball, -half - 10, 0);
        assertEquals(screenWidth() - ball.getWidth(), at(ball)[0]);
        tap(ball);
        // The tap has closed the menu, so the same leftward drag now docks the ball at x 0.
        drag(ball, -half - 10, 0);
        assertEquals(0, at(ball)[0]);
    }

    @Test
    public void tapOpensTheSkinsScreen() {
        FloatEntry.getInstance().show(activity);
        View ball = ball();
        // The female skin opens UserCenterDialog directly, with no menu.
        XxBaseInfo.gXinxinLogo = "female";
        tap(ball);
        assertTrue(fragment("userCenterDialog") instanceof UserCenterDialog);
        assertNull(find("xinxin_float_account"));

        // The redpacket skin starts XxWebActivity_redpacket instead of a dialog.
        XxBaseInfo.gXinxinLogo = "redpacket";
        tap(ball);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(XxWebActivity_redpacket.class.getName(), started.getComponent().getClassName());

        XxBaseInfo.gXinxinLogo = "";
        // SDK_ENTER_BY_URL with no skin name also leads to the redpacket page; finally resets the
        // static flag so later tests see false.
        XxBaseInfo.SDK_ENTER_BY_URL = true;
        try {
            tap(ball);
            started = shadowOf(activity).getNextStartedActivity();
            assertEquals(XxWebActivity_redpacket.class.getName(), started.getComponent().getClassName());
        } finally {
            XxBaseInfo.SDK_ENTER_BY_URL = false;
        }
    }

    @Test
    public void hideModeHidesBallShakeShowsItCancelEndsIt() {
        server.config.put("hide_switch", 1);
        // getInstance is what starts the config load here. The wait confirms hide_switch is in
        // place before the ball is shown.
        LoginManager.getInstance();
        waitFor(() -> SdkConfigManager.getInstance().getConfig() != null);
        // An accelerometer must exist for hide mode to be accepted; hideRefusedWithoutShakeSensor
        // shows the refusal without one.
        sensors().addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        FloatEntry.getInstance().show(activity);
        View ball = ball();

        tap(ball);
        find("xinxin_float_hide").performClick();
        DialogFragment tip = (DialogFragment) fragment("xxTurnHideTipDialog");
        assertTrue(tip instanceof TurnHideTipDialog);
        tip.getView().findViewById(XxUtils.addRInfo("id", "xinxin_tv_dialog_hide")).performClick();
        idle();
        assertNull(find("xinxin_iv_float_ball"));
        // Choosing hide removes the ball and stores HIDEFLOAT as true.
        assertEquals(true, SPUtils.get(activity, "HIDEFLOAT", false));

        // A shake brings the ball back without ending hide mode, as the following show proves.
        shake();
        assertNotNull(ball());

        // the stored mode holds at the next login: the ball starts hidden
        FloatEntry.getInstance().hide();
        FloatEntry.getInstance().show(activity);
        idle();
        assertNull(find("xinxin_iv_float_ball"));

        // hide again from the user center, then cancel: hide mode ends and the ball is back
        new UserCenterDialog().show(activity.getFragmentManager(), "uc");
        // The user center's hide entry opens the same tip dialog.
        fragment("uc").getView().findViewById(XxUtils.addRInfo("id", "ty_img_hide")).performClick();
        tip = (DialogFragment) fragment("xxTurnHideTipDialog");
        tip.getView().findViewById(XxUtils.addRInfo("id", "xinxin_tv_dialog_cancel")).performClick();
        idle();
        // Cancel ends hide mode: the flag goes false, the accelerometer listener is removed, and
        // the ball returns.
        assertEquals(false, SPUtils.get(activity, "HIDEFLOAT", false));
        assertTrue(sensors().getListeners().isEmpty());
        assertNotNull(find("xinxin_iv_float_ball"));
    }

    @Test
    public void hideRefusedWithoutShakeSensor() {
        FloatEntry.getInstance().show(activity);
        View ball = ball();
        // No sensor was added here, so choosing hide shows the no-shake toast and leaves both the
        // ball and the flag unchanged.
        new TurnHideTipDialog().show(activity.getFragmentManager(), "tip");
        DialogFragment tip = (DialogFragment) fragment("tip");
        tip.getView().findViewById(XxUtils.addRInfo("id", "xinxin_tv_dialog_hide")).performClick();
        idle();
        assertEquals("当前设备不支持摇一摇，无法隐藏悬浮球", ShadowToast.getTextOfLatestToast());
        assertTrue(ball.isShown());
        assertEquals(false, SPUtils.get(activity, "HIDEFLOAT", false));
    }

    @Test
    public void activityWindowOpensItsUrlOrSaysItIsMissing() {
        // coupon_hd_url is the address a tap on the window opens.
        server.config.put("coupon_hd_url", "http://127.0.0.1/coupon");
        LoginManager.getInstance().startLogin(activity, false, "");
        ((LoginDialog) fragment("logindialog")).getView()
                .findViewById(XxUtils.addRInfo("id", "xinxin_btn_register")).performClick();
        waitFor(() -> find("img_floatwindows") != null);
        View window = find("img_floatwindows");
        // placed at the right edge (a device keeps the window on screen; Robolectric does not clip it)
        assertTrue(at(window)[0] >= screenWidth() - window.getWidth());
        // Its top edge sits at half the screen height.
        assertEquals(XxUtils.getScreenHeight(activity) / 2, at(window)[1]);

        // Dragging left past the middle docks it at x 0 and keeps the 20 px vertical move.
        drag(window, -screenWidth() / 2 - 10, 20);
        assertEquals(0, at(window)[0]);
        assertEquals(XxUtils.getScreenHeight(activity) / 2 + 20, at(window)[1]);

        tap(window);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(XxCommonWebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://127.0.0.1/coupon", started.getStringExtra("url"));

        // before the next login the window goes, and lets go of the activity; shown again without
        // an address it says so
        FloatWindow shown = FloatWindow.getInstance();
        FloatEntry.getInstance().hide();
        assertNull(find("img_floatwindows"));
        assertNotSame(shown, FloatWindow.getInstance());
        // Shown with a null address, a tap only toasts that the address is missing and starts
        // nothing.
        CouponFloatEntry.getInstance().show(activity, null);
        tap(find("img_floatwindows"));
        assertEquals("活动地址不存在", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
