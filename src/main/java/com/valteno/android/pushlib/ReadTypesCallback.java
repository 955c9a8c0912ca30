package com.valteno.android.pushlib;

import android.util.Log;

import java.io.IOException;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Two uses. Built with a label by HttpRequester, it reads the locations and registers the new push
 * token. Built with a callback by PushManager, it caches the response's "types" array on the
 * manager as pendingTypes, then notifies the optional callback.
 */
class ReadTypesCallback implements PushManager.ResponseCallback, HttpRequest.ResponseListener {
	HttpRequester requester;
	String label;
	PushManager manager;
	PushManager.ResponseCallback callback;

	ReadTypesCallback(HttpRequester requester, String label) { this.requester = requester; this.label = label; }

	ReadTypesCallback(PushManager manager, PushManager.ResponseCallback callback) {
		this.manager = manager;
		this.callback = callback;
	}

	@Override
	public void onResult(JsonObject result, IOException error) {
		if (error == null && result != null) {
			JsonArray types = result.getAsJsonArray("types");

			requester.pushManager.readLocations(new ReadLocationsCallback(this, result, types));
		}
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
