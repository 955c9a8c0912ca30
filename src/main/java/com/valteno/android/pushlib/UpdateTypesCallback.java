/*
 * Handles the reply to an update-types request. When the parsed reply has apiVersion "1.0", it
 * records the types that were sent as the manager's pendingTypes. The optional callback gets the
 * parsed reply on success or the request's error on failure.
 */
package com.valteno.android.pushlib;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class UpdateTypesCallback implements HttpRequest.ResponseListener {
    final PushManager manager;
    /**
     * The types the request sent, held until the reply shows whether to store them.
     */
    final JsonArray types;
    final PushManager.ResponseCallback callback;

    UpdateTypesCallback(PushManager manager, JsonArray types, PushManager.ResponseCallback callback) {
        this.manager = manager;
        this.types = types;
        this.callback = callback;
    }

    @Override
    public void onSuccess(HttpRequest request, byte[] response) {
        JsonObject apiResponse = JsonUtils.parseBytes(response);
        if (apiResponse != null) {
            // Any other version, or a null parse, leaves pendingTypes unchanged, and the callback
            // still gets the reply.
            if ("1.0".equals(JsonUtils.getString(apiResponse, "apiVersion"))) {
                manager.pendingTypes = types;
            }
        }
        if (callback != null) {
            callback.onResult(apiResponse, null);
        }
    }

    @Override
    public void onFailure(HttpRequest request) {
        if (manager.loggingEnabled) Log.d(manager.logTag, String.format("UPDATE TYPES ERROR: %s", request.getResponseMessage()));
        if (callback != null) {
            callback.onResult(null, request.getError());
        }
    }
}
