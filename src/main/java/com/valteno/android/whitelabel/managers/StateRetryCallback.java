/*
 * Handles the result of disableCustomAlert. It reads the manager and previous polygon flag from
 * its parent StateCallback, and on an exception schedules a polygon retry.
 */
package com.valteno.android.whitelabel.managers;

import com.valteno.android.pushlib.HttpRequester;

import java.io.IOException;

import com.google.gson.JsonObject;

class StateRetryCallback implements HttpRequester.RequestCallback {
    final StateCallback parent;

    StateRetryCallback(StateCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(JsonObject response, IOException ex) {
        if (ex != null) {
            this.parent.featureManager.schedulePolygonRetry(parent.showToast);
        }
    }
}
