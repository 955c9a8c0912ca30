/*
 * Forwards the result of a read-custom-alerts request to an optional ResponseCallback and logs
 * both outcomes when the manager enables logging. Success passes the parsed JSON body, and
 * failures pass the request's error, except for a 404.
 */
package com.valteno.android.pushlib;

import android.util.Log;

import com.google.gson.JsonObject;

class ReadCustomAlertsCallback implements HttpRequest.ResponseListener {
    final PushManager manager;
    final PushManager.ResponseCallback callback;

    ReadCustomAlertsCallback(PushManager manager, PushManager.ResponseCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onSuccess(HttpRequest request, byte[] response) {
        if (manager.loggingEnabled) Log.d(manager.logTag, String.format("READ CUSTOM ALERTS OK: %s", request.getResponseMessage()));
        JsonObject apiResponse = JsonUtils.parseBytes(response);
        if (callback != null) {
            callback.onResult(apiResponse, null);
        }
    }

    @Override
    public void onFailure(HttpRequest request) {
        if (manager.loggingEnabled) Log.d(manager.logTag, String.format("READ CUSTOM ALERTS ERROR: %s", request.getResponseMessage()));
        if (callback != null) {
            // A 404 gives null for both result and error, so callers must treat that pair as the
            // no-alerts case rather than as a failure.
            if (request.getResponseCode() == 404) {
                // No custom alerts
                callback.onResult(null, null);
            } else {
                callback.onResult(null, request.getError());
            }
        }
    }

}
