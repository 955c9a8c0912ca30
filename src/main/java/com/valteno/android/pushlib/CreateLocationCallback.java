/*
 * Handles the reply to PushManager.createLocation's POST. Success parses the body, logs its "id"
 * when logging is on and passes the object on; failure logs the response message and passes the
 * request's error with a null object. Nothing is stored on the manager.
 */
package com.valteno.android.pushlib;

import android.util.Log;

import com.google.gson.JsonObject;

class CreateLocationCallback implements HttpRequest.ResponseListener {
    final PushManager manager;
    final PushManager.ResponseCallback callback;

    CreateLocationCallback(PushManager manager, PushManager.ResponseCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onSuccess(final HttpRequest connection, byte[] data) {
        // get id back from success message
        JsonObject dictionary = JsonUtils.parseBytes(data);

        // When parsing yields null, the callback below still receives null with a null error.
        if (dictionary != null && this.manager.loggingEnabled) {
            Log.d(this.manager.logTag, String.format("Created id: %s", JsonUtils.getString(dictionary,"id")));
        }

        if (callback != null) {
            callback.onResult(dictionary, null);
        }
    }

    @Override
    public void onFailure(final HttpRequest connection) {

        if(this.manager.loggingEnabled){
            Log.d(this.manager.logTag, String.format("CREATE LOCATION ERROR: %s", connection.getResponseMessage()));
        }

        if(callback != null) {
            callback.onResult(null, connection.getError());
        }
    }
}
