/*
 * When run, fails a ResponseCallback with a null result and an IOException whose message the two
 * flags choose.
 */
package com.valteno.android.pushlib;

import java.io.IOException;

class NotInitializedRunnable implements Runnable {
    final PushManager manager;
    final boolean managerNotInitialized;
    final boolean deviceIdNotSet;
    final PushManager.ResponseCallback callback;

    NotInitializedRunnable(PushManager manager, boolean managerNotInitialized, boolean deviceIdNotSet, PushManager.ResponseCallback callback) {
        this.manager = manager;
        this.managerNotInitialized = managerNotInitialized;
        this.deviceIdNotSet = deviceIdNotSet;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Either flag being true picks the first message, so the device ID message appears only
        // when both flags are false.
        String typeError = managerNotInitialized || deviceIdNotSet ?
                "The push manager has not been properly initialized." : "The device ID is not set.";
        IOException error = new IOException(typeError);
        // There is no null check, so the callback must be set.
        callback.onResult(null, error);
    }
}
