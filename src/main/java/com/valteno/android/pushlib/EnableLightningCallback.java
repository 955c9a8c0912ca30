/*
 * Handles the reply to PushManager.enableLightningAlerts' POST of radius and all-clear timeout to
 * the lightning alert registrations. Both outcomes are logged when logging is on, and success
 * forwards the parsed body. A failed request whose status is 409 (Conflict) reaches the callback
 * as success with an empty JsonObject and no error; every other failure passes null and the
 * request's error.
 */
package com.valteno.android.pushlib;

import android.util.Log;

import com.google.gson.JsonObject;

class EnableLightningCallback implements HttpRequest.ResponseListener {
    final PushManager manager;
    final PushManager.ResponseCallback callback;

    EnableLightningCallback(PushManager manager, PushManager.ResponseCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onSuccess(final HttpRequest connection, byte[] data) {
        if (this.manager.loggingEnabled) {
            Log.d(this.manager.logTag, String.format("ENABLE LIGHTNING ALERTS OK: %s", connection.getResponseMessage()));
        }

        JsonObject dictionary = JsonUtils.parseBytes(data);

        if (callback != null) {
            callback.onResult(dictionary,null);
        }
    }

    @Override
    public void onFailure(final HttpRequest connection) {
        if (this.manager.loggingEnabled) {
            Log.d(this.manager.logTag, String.format("ENABLE LIGHTNING ALERTS WITH RADIUS ERROR: %s", connection.getResponseMessage()));
        }

        // Check if we were already registered
        if (callback != null) {
            // Only the status code decides the outcome; the failure body is not read.
            if (connection.getResponseCode() == 409) {
                // A 409 response is reported as success with an empty dictionary.
                JsonObject dictionary = new JsonObject();

                callback.onResult(dictionary, null);
            } else {
                callback.onResult(null, connection.getError());
            }
        }
    }

}
