package com.valteno.android.pushlib;

import android.util.Log;

import com.google.gson.JsonObject;

/**
 * Caches the response's "types" array on the manager as pendingTypes, then notifies the optional
 * callback.
 */
class ReadTypesCallback implements HttpRequest.ResponseListener {
    final PushManager manager;
    final PushManager.ResponseCallback callback;

    ReadTypesCallback(PushManager manager, PushManager.ResponseCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onSuccess(HttpRequest request, byte[] response) {
        JsonObject apiResponse = JsonUtils.parseBytes(response);
        // If parsing yields null, pendingTypes is left as it was. The callback still gets the null
        // response with no error.
        if (apiResponse != null) {
            manager.pendingTypes = JsonUtils.getArray(apiResponse, "types");
        }
        if (callback != null) {
            callback.onResult(apiResponse, null);
        }
    }

    @Override
    public void onFailure(HttpRequest request) {
        if (manager.loggingEnabled) Log.d(manager.logTag, String.format("READ TYPES ERROR: %s", request.getResponseMessage()));
        if (callback != null) {
            callback.onResult(null, request.getError());
        }
    }

}
