/*
 * Forwards the HTTP result of a request that disables custom alerts to an optional
 * ResponseCallback. Success passes the parsed JSON body with a null error, and failure passes the
 * request's error with a null result. Both paths log the response message under the manager's
 * logTag when its loggingEnabled flag is set.
 */
package com.valteno.android.pushlib;

import android.util.Log;

import com.google.gson.JsonObject;

class DisableCustomAlertsCallback implements HttpRequest.ResponseListener {
    final PushManager manager;
    final PushManager.ResponseCallback callback;

    DisableCustomAlertsCallback(PushManager manager, PushManager.ResponseCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onSuccess(HttpRequest request, byte[] response) {
        if (manager.loggingEnabled) Log.d(manager.logTag, String.format("DISABLE CUSTOM ALERTS OK: %s", request.getResponseMessage()));
        // Whatever parseBytes returns is handed on unchecked, with a null error.
        JsonObject apiResponse = JsonUtils.parseBytes(response);
        if (callback != null) {
            callback.onResult(apiResponse, null);
        }
    }

    @Override
    public void onFailure(HttpRequest request) {
        if (manager.loggingEnabled) Log.d(manager.logTag, String.format("DISABLE CUSTOM ALERTS ERROR: %s", request.getResponseMessage()));
        if (callback != null) {
            // A 404 counts as success here. The callback gets an empty JsonObject and no error,
            // unlike any other failure.
            if (request.getResponseCode() == 404) {
                callback.onResult(new JsonObject(), null);
            } else {
                // Every other failure code gives a null result and the request's error.
                callback.onResult(null, request.getError());
            }
        }
    }

}
