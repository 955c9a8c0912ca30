package com.valteno.android.pushlib;

/**
 * Posted by RegisterTask after a failed registration; registerWithGcm does nothing once a push
 * token exists.
 */
class RetryRunnable implements Runnable {
    final PushManager manager;

    RetryRunnable(PushManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        this.manager.registerWithGcm();
    }

}
