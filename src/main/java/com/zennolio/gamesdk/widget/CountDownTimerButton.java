/*
 * Drives an Android CountDownTimer from startCountDown. Because there is only one timer field, a
 * restart cancels the running countdown, and detaching from the window cancels it too.
 */
package com.zennolio.gamesdk.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 获取验证码按钮：发送成功后倒计时 60 秒，期间不可点击并显示剩余秒数，结束后恢复原文字
 */
public class CountDownTimerButton extends Button {
    private CountDownTimer timer;

    public CountDownTimerButton(Context context) {
        super(context);
    }

    public CountDownTimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startCountDown() {
        // The label is saved before any tick rewrites it, so onFinish can put it back.
        final CharSequence text = getText();
        setEnabled(false);
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction: for example, 59,400 ms left shows 59.
                setText(millisUntilFinished / 1000 + "秒后重发");
            }

            @Override
            public void onFinish() {
                setText(text);
                setEnabled(true);
            }
        };
        timer.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            // After cancel, onFinish never runs, so the button stays disabled and keeps the
            // countdown text.
            timer.cancel();
            timer = null;
        }
    }
}
