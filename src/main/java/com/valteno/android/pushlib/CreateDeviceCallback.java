/*
 * Handles the reply to PushManager.createDevice's POST: a parsable body supplies the new device
 * UUID from its "id" and the tile that was sent is saved as PUSH_LAST_TILE, while a failure is
 * logged and its error passed on. The caller's callback, which may be null, is told in both cases.
 */
package com.valteno.android.pushlib;

import android.util.Log;

import com.google.gson.JsonObject;

class CreateDeviceCallback implements HttpRequest.ResponseListener {
    final PushManager manager;
    final String tile;
    final PushManager.ResponseCallback callback;

    CreateDeviceCallback(PushManager manager, String tile, PushManager.ResponseCallback callback) {
        this.manager = manager;
        this.tile = tile;
        this.callback = callback;
    }

    @Override
    public void onSuccess(final HttpRequest connection, byte[] data) {
        JsonObject dictionary = JsonUtils.parseBytes(data);

        if (dictionary != null) {
            // The web service responded with a valid device object (JSON)

            // Extract the UUID from the parsed JSON and set it
            String deviceUuid = JsonUtils.getString(dictionary, "id");
            // Stored through setDeviceUuid, so the value is persisted under PUSH_UUID or, when not
            // present, removed, which decides whether later checkReady calls pass.
            this.manager.setDeviceUuid(deviceUuid);

            // Remember the most recent tile we've encoded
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
            Log.d(this.manager.logTag, String.format("CREATE DEVICE ERROR: %s", connection.getResponseMessage()));
        }

        if(callback != null) {
            callback.onResult(null, connection.getError());
        }

    }
}
