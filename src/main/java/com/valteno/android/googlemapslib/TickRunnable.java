/*
 * Runs the owner's task on a new thread each tick and then reposts itself after the interval, so
 * runs can overlap when a task is slower than the interval.
 */
package com.valteno.android.googlemapslib;

class TickRunnable implements Runnable {

    final RepeatingTask owner;

    TickRunnable(RepeatingTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        (new Thread(this.owner.task)).start();
        this.owner.handler.postDelayed(this.owner.tickRunnable,
                this.owner.interval);
    }
}
