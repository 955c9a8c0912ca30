/*
 * Handles the reply to PushManager.deleteLocation's DELETE request. Success forwards the parsed
 * body, which may be null, with no error; failure logs the response message when logging is on and
 * forwards the request's error instead. No manager state changes.
 */
package com.valteno.android.pushlib;

import android.util.Log;

import com.google.gson.JsonObject;

class DeleteLocationCallback implements HttpRequest.ResponseListener {
    final PushManager manager;
    final PushManager.ResponseCallback callback;

    DeleteLocationCallback(PushManager manager, PushManager.ResponseCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onSuccess(final HttpRequest connection, byte[] data) {
        JsonObject dictionary = JsonUtils.parseBytes(data);

        // A null callback is allowed; the response is then dropped.
        if (callback != null) {
            callback.onResult(dictionary, null);
        }
    }

    @Override
    public void onFailure(final HttpRequest connection) {

        if(this.manager.loggingEnabled){
            Log.d(this.manager.logTag, String.format("DELETE LOCATION ERROR: %s", connection.getResponseMessage()));
        }

        if(callback != null) {
            callback.onResult(null, connection.getError());
        }
    }
}
