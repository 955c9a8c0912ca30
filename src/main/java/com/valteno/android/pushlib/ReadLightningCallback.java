/*
 * Handles the reply to PushManager.readLightningAlerts' GET of the device's lightning alert
 * registration. Success logs the response message when logging is on and forwards the parsed body
 * with a null error; failure logs and forwards a null object with the request's error. Unlike
 * EnableLightningCallback, a 409 gets no special handling here.
 */
package com.valteno.android.pushlib;

import android.util.Log;

import com.google.gson.JsonObject;

class ReadLightningCallback implements HttpRequest.ResponseListener {
    final PushManager manager;
    final PushManager.ResponseCallback callback;

    ReadLightningCallback(PushManager manager,
                          PushManager.ResponseCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onSuccess(final HttpRequest connection, byte[] data) {
        if (this.manager.loggingEnabled) {
            Log.d(this.manager.logTag, String.format("READ LIGHTNING ALERTS OK: %s", connection.getResponseMessage()));
        }

        JsonObject dictionary = JsonUtils.parseBytes(data);

        if (callback != null) {
            callback.onResult(dictionary, null);
        }
    }

    @Override
    public void onFailure(final HttpRequest connection) {
        if (this.manager.loggingEnabled) {
            Log.d(this.manager.logTag, String.format("READ LIGHTNING ALERTS ERROR: %s", connection.getResponseMessage()));
        }

        if (callback != null) {
            callback.onResult(null, connection.getError());
        }
    }

}
