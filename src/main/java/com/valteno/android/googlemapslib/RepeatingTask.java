package com.valteno.android.googlemapslib;

import android.os.Handler;
import android.os.Looper;

class RepeatingTask {
    Runnable tickRunnable;
    Runnable task;
    Handler handler;
    long interval;

    public RepeatingTask(Runnable task, long interval, long initialDelay) {
        tickRunnable = new TickRunnable(this);
        this.task = task;
        this.interval = interval;
        // A Handler created on a thread without a Looper throws, so one is prepared here first.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        this.handler = new Handler();
        this.handler.postDelayed(this.tickRunnable, initialDelay);
    }
}
