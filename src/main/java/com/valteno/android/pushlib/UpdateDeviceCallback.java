/*
 * Handles the reply to PushManager.updateDevice's PUT and keeps the manager's
 * duplicate-suppression state in step. updateDevice compares each new body with inFlightDictionary
 * and sentDictionary; this listener records a successful body as sent and clears the in-flight
 * slot on either outcome. The tile is saved as PUSH_LAST_TILE only when the response body parses.
 */
package com.valteno.android.pushlib;

import android.util.Log;

import com.google.gson.JsonObject;

class UpdateDeviceCallback implements HttpRequest.ResponseListener {
    final PushManager manager;
    final JsonObject dictionary;
    final String tile;
    final PushManager.ResponseCallback callback;

    UpdateDeviceCallback(PushManager manager, JsonObject dictionary, String tile, PushManager.ResponseCallback callback) {
        this.manager = manager;
        this.dictionary = dictionary;
        this.tile = tile;
        this.callback = callback;
    }

    @Override
    public void onSuccess(final HttpRequest connection, byte[] data) {
        // Recorded before the response is parsed, so a later identical update is skipped even when
        // this response body is empty or unparsable.
        this.manager.sentDictionary = JsonUtils.toObject(this.dictionary);
        this.manager.inFlightDictionary = null;

        JsonObject dictionary = JsonUtils.parseBytes(data);

        if (dictionary != null) {
            PrefsHelper.putString(this.tile, "PUSH_LAST_TILE");
            PrefsHelper.commit();
        }

        if (callback != null) {
            callback.onResult(dictionary, null);
        }
    }

    @Override
    public void onFailure(final HttpRequest connection) {

        if(this.manager.loggingEnabled){
            Log.d(this.manager.logTag, String.format("UPDATE DEVICE ERROR: %s", connection.getResponseMessage()));
        }

        this.manager.inFlightDictionary = null;

        if(callback != null) {
            callback.onResult(null, connection.getError());
        }
    }
}
