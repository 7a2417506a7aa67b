/*
 * Singleton that listens to the accelerometer while hide mode is on and flips a hidden flag on
 * each shake, reporting the new state to one Listener. setEnabled registers or unregisters the
 * sensor listener only when the enabled state actually changes, and resets hidden to match it.
 * cancel turns the mode off and tells the listener the ball is shown. It then drops the listener,
 * so setListener must be called again before the next use.
 */
package com.zennolio.gamesdk.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.zennolio.game.sdk.XXSDKContext;
import com.zennolio.gamesdk.statistics.util.ToastUtils;

/**
 * 隐藏模式：悬浮球隐藏后，摇一摇手机切换显示/隐藏
 */
public class HideFloatManager implements SensorEventListener {
    /** 任一轴加速度超过此值(m/s²)算一次摇动 */
    private static final float SHAKE_THRESHOLD = 17f;
    /** 两次摇动至少间隔(ms)，一次摇动只切换一次 */
    private static final long SHAKE_INTERVAL = 1000;

    private static HideFloatManager instance;
    private boolean enabled;
    /**
     * Starts equal to enabled and then flips on each accepted shake.
     */
    private boolean hidden;
    /**
     * Time of the last accepted shake. It starts at 0, so the first shake always passes the
     * interval check.
     */
    private long lastShakeTime;
    private Listener listener;

    public interface Listener {
        void onChanged(boolean isHidden);
    }

    public static HideFloatManager getInstance() {
        if (instance == null) {
            instance = new HideFloatManager();
        }
        return instance;
    }

    /**
     * 设备有加速度传感器才能隐藏，否则提示无法摇出
     */
    public boolean canHide(Context context) {
        // Uses the application context's SensorManager and shows a toast only on the false path.
        if (sensorManager(context).getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null) {
            return true;
        }
        ToastUtils.toastShow(context, "当前设备不支持摇一摇，无法隐藏悬浮球");
        return false;
    }

    /**
     * 开启时悬浮球处于隐藏状态，开始监听摇动
     */
    public void setEnabled(boolean enabled) {
        SensorManager manager = sensorManager(XXSDKContext.getContext());
        // Comparing with the current state means enabling twice registers only once, and disabling
        // when already off unregisters nothing.
        if (enabled && !this.enabled) {
            manager.registerListener(this, manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        } else if (!enabled && this.enabled) {
            manager.unregisterListener(this);
        }
        this.enabled = enabled;
        // Entering the mode always starts hidden and leaving always shows, but the listener is not
        // told here.
        hidden = enabled;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * 退出隐藏模式：停止监听，悬浮球重新显示
     */
    public void cancel() {
        // Sensor events stop before the listener hears false, and the listener is then dropped.
        setEnabled(false);
        if (listener != null) {
            listener.onChanged(false);
        }
        listener = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] v = event.values;
        // One axis over 17 is enough. Gravity alone, about 9.8 on one axis, never is. For example,
        // a reading of (3, 18, 9) counts because of the second axis.
        if (Math.abs(v[0]) < SHAKE_THRESHOLD && Math.abs(v[1]) < SHAKE_THRESHOLD && Math.abs(v[2]) < SHAKE_THRESHOLD) {
            return;
        }
        long now = System.currentTimeMillis();
        // A reading 400 ms after the last accepted shake is dropped. lastShakeTime changes only on
        // accepted shakes, so a long shake toggles again once a full second has passed.
        if (now - lastShakeTime < SHAKE_INTERVAL) {
            return;
        }
        lastShakeTime = now;
        hidden = !hidden;
        if (listener != null) {
            listener.onChanged(hidden);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Goes through the application context, so any Context works as the argument.
     */
    private static SensorManager sensorManager(Context context) {
        return (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
    }
}
