/*
 * Handles the reply to PushManager.enableCustomAlert's POST for one custom alert registration.
 * Both outcomes are logged when logging is on, and success forwards the parsed body. On failure,
 * an HTTP 409 (Conflict) is reported to the callback as success with an empty JsonObject and no
 * error; any other status forwards a null object and the request's error.
 */
package com.valteno.android.pushlib;

import android.util.Log;

import com.google.gson.JsonObject;

class EnableCustomCallback implements HttpRequest.ResponseListener {
    final PushManager manager;
    final PushManager.ResponseCallback callback;

    EnableCustomCallback(PushManager manager, PushManager.ResponseCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onSuccess(final HttpRequest connection, byte[] data) {
        if (this.manager.loggingEnabled) {
            Log.d(this.manager.logTag, String.format("ENABLE CUSTOM ALERTS OK: %s", connection.getResponseMessage()));
        }

        JsonObject dictionary = JsonUtils.parseBytes(data);

        if (callback != null) {
            callback.onResult(dictionary, null);
        }
    }

    @Override
    public void onFailure(final HttpRequest connection) {
        if (this.manager.loggingEnabled) {
            Log.d(this.manager.logTag, String.format("ENABLE CUSTOM ALERTS ERROR: %s", connection.getResponseMessage()));
        }

        // Check if we were already registered
        if (callback != null) {

            if (callback == null) { return; }

            if (connection.getResponseCode() == 409) {
                // A 409 response is reported as success with an empty dictionary.
                JsonObject dictionary = new JsonObject();

                // A new empty object is made on each 409, so nothing is shared between calls.
                callback.onResult(dictionary, null);
            } else {
                callback.onResult(null, connection.getError());
            }
        }
    }

}
