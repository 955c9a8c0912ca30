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
        // A Handler created on a thread without a Looper throws, so the main Looper is used then.
        if (Looper.myLooper() == null) {
            this.handler = new Handler(Looper.getMainLooper());
        } else {
            this.handler = new Handler();
        }
        this.handler.postDelayed(this.tickRunnable, initialDelay);
    }
}
