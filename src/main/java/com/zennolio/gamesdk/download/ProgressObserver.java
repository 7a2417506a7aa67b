package com.zennolio.gamesdk.download;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * After onChange, posts a message with what 1 to the handler once a second until stop().
 */
public class ProgressObserver extends ContentObserver {
    private ScheduledExecutorService executor;
    private volatile boolean stopped = false;
    private volatile Handler handler;
    private Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            notifyProgress();
        }
    };

    public ProgressObserver(Handler handler) {
        super(handler);
        this.handler = handler;
        executor = Executors.newSingleThreadScheduledExecutor();
    }

    private void notifyProgress() {
        // A local copy, since stop() may clear the field from the main thread meanwhile.
        Handler handler = this.handler;
        if (handler == null || stopped) {
            return;
        }
        Message msg = handler.obtainMessage(1, "");
        handler.sendMessage(msg);
    }

    @Override
    public void onChange(boolean selfChange) {
        // Each change schedules one more fixed-rate task on the same executor. Earlier tasks keep
        // running.
        start();
    }

    /**
     * 停止轮询
     */
    public void stop() {
        // The executor is shut down, so its thread ends and no tick fires again; it refuses a
        // later start().
        this.stopped = true;
        executor.shutdownNow();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public void start() {
        this.stopped = false;
        executor.scheduleAtFixedRate(pollTask, 0, 1, TimeUnit.SECONDS);
    }
}
