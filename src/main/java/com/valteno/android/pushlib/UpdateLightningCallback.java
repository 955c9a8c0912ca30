/*
 * Handles the reply to PushManager.disableLightningAlerts' DELETE of the device's lightning alert
 * registration. Success logs the response message when logging is on and forwards the parsed body,
 * possibly null, with no error; failure logs and forwards a null object with the request's error.
 * Unlike the enable listener, no 409 case applies.
 */
package com.valteno.android.pushlib;

import android.util.Log;

import com.google.gson.JsonObject;

class UpdateLightningCallback implements HttpRequest.ResponseListener {
    final PushManager manager;
    final PushManager.ResponseCallback callback;

    UpdateLightningCallback(PushManager manager, PushManager.ResponseCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onSuccess(final HttpRequest connection, byte[] data) {
        if (this.manager.loggingEnabled) {
            Log.d(this.manager.logTag, String.format("UPDATE LIGHTNING ALERTS WITH RADIUS OK: %s", connection.getResponseMessage()));
        }

        JsonObject dictionary = JsonUtils.parseBytes(data);

        if (callback != null) {
            callback.onResult(dictionary, null);
        }
    }

    @Override
    public void onFailure(final HttpRequest connection) {
        if (this.manager.loggingEnabled) {
            Log.d(this.manager.logTag, String.format("UPDATE LIGHTNING ALERTS WITH RADIUS ERROR: %s", connection.getResponseMessage()));
        }

        if (callback != null) {
            callback.onResult(null, connection.getError());
        }
    }

}
