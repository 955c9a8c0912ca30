/*
 * Forwards the result of a read-custom-events request to an optional ResponseCallback: parsed JSON
 * on success, or the request's error on failure.
 */
package com.valteno.android.pushlib;

import android.util.Log;

import com.google.gson.JsonObject;

class ReadCustomEventsCallback implements HttpRequest.ResponseListener {
    final PushManager manager;
    final PushManager.ResponseCallback callback;

    ReadCustomEventsCallback(PushManager manager, PushManager.ResponseCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onSuccess(HttpRequest request, byte[] response) {
        // Success is not logged; only the failure path checks loggingEnabled.
        JsonObject apiResponse = JsonUtils.parseBytes(response);
        if (callback != null) {
            callback.onResult(apiResponse, null);
        }
    }

    @Override
    public void onFailure(HttpRequest request) {
        if (manager.loggingEnabled) Log.d(manager.logTag, String.format("READ CUSTOM EVENTS FOR OWNER ERROR: %s", request.getResponseMessage()));
        if (callback != null) {
            // A 404 gets no special case here and arrives as an error, unlike in the custom-alerts
            // callbacks.
            callback.onResult(null, request.getError());
        }
    }

}
