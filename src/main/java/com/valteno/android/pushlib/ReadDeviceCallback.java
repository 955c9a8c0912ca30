/*
 * Handles the reply to PushManager.readDevice's GET for the current device. Success forwards
 * whatever JsonUtils.parseBytes returns, possibly null, with no error; failure logs the response
 * message when logging is on and forwards the request's error. Unlike CreateDeviceCallback,
 * nothing read here updates the manager.
 */
package com.valteno.android.pushlib;

import android.util.Log;

import com.google.gson.JsonObject;

class ReadDeviceCallback implements HttpRequest.ResponseListener {
    final PushManager manager;
    final PushManager.ResponseCallback callback;

    ReadDeviceCallback(PushManager manager, PushManager.ResponseCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onSuccess(final HttpRequest connection, byte[] data) {
        JsonObject dictionary = JsonUtils.parseBytes(data);

        if(callback != null){
            callback.onResult(dictionary, null);
        }
    }

    @Override
    public void onFailure(final HttpRequest connection) {

        if(this.manager.loggingEnabled){
            Log.d(this.manager.logTag, String.format("READ DEVICE ERROR: %s", connection.getResponseMessage()));
        }

        if(callback != null) {
            callback.onResult(null, connection.getError());
        }
    }
}
