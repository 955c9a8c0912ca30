/*
 * Handles the reply to PushManager.readToken's GET, which looks up the device record by push
 * token. A parsed body with a non-null "deviceID" replaces and persists the manager's device UUID
 * before the callback runs, so the UUID is already in place when the caller is told. Failure logs
 * the response message and forwards the request's error.
 */
package com.valteno.android.pushlib;

import android.util.Log;

import com.google.gson.JsonObject;

class ReadTokenCallback implements HttpRequest.ResponseListener {
    final PushManager manager;
    final PushManager.ResponseCallback callback;

    ReadTokenCallback(PushManager manager, PushManager.ResponseCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onSuccess(final HttpRequest connection, byte[] data) {
        JsonObject dictionary = JsonUtils.parseBytes(data);

        if (dictionary != null) {
            // The web service responded with a valid device object (JSON)

            // Extract the UUID from the parsed JSON and set it
            String deviceUuid = JsonUtils.getString(dictionary,"deviceID");

            // A missing "deviceID" leaves any stored UUID untouched rather than clearing it.
            if (deviceUuid != null) {
                this.manager.setDeviceUuid(deviceUuid);
            }
        }

        if (callback != null) {
            callback.onResult(dictionary, null);
        }
    }

    @Override
    public void onFailure(final HttpRequest connection) {

        if(this.manager.loggingEnabled){
            Log.d(this.manager.logTag, String.format("READ TOKEN ERROR: %s", connection.getResponseMessage()));
        }

        if(callback != null) {
            callback.onResult(null, connection.getError());
        }

    }
}
