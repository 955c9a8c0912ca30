package com.valteno.android.pushlib;

import android.util.Log;

import com.google.gson.JsonObject;

/**
 * Forwards the parsed locations body to the callback. Failures are logged when logging is on and
 * forwarded with the request error.
 */
class ReadLocationsCallback implements HttpRequest.ResponseListener {
    final PushManager manager;
    final PushManager.ResponseCallback callback;

    ReadLocationsCallback(PushManager manager, PushManager.ResponseCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onSuccess(final HttpRequest connection, byte[] data) {
        if(this.manager.loggingEnabled){
            Log.d(this.manager.logTag, String.format("readLocations success"));
        }

        JsonObject dictionary = JsonUtils.parseBytes(data);

        if(callback != null){
            callback.onResult(dictionary, null);
        }
    }

    @Override
    public void onFailure(final HttpRequest connection) {

        if(this.manager.loggingEnabled){
            Log.d(this.manager.logTag, String.format("readLocations error: %s", connection.getResponseMessage()));
        }

        if(callback != null) {
            callback.onResult(null, connection.getError());
        }
    }
}
