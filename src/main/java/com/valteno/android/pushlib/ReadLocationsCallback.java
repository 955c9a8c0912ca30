package com.valteno.android.pushlib;

import android.util.Log;

import java.io.IOException;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Two uses. Built by ReadTypesCallback, it registers the label as push token and creates the device
 * again. Built by PushManager, it forwards the parsed locations body to the callback; failures are
 * logged when logging is on and forwarded with the request error.
 */
class ReadLocationsCallback implements PushManager.ResponseCallback, HttpRequest.ResponseListener {
	ReadTypesCallback parent;
	JsonObject response;
	JsonArray alertTypes;
	PushManager manager;
	PushManager.ResponseCallback callback;

	ReadLocationsCallback(ReadTypesCallback parent, JsonObject response, JsonArray alertTypes) {
		this.parent = parent;
		this.response = response;
		this.alertTypes = alertTypes;
	}

	ReadLocationsCallback(PushManager manager, PushManager.ResponseCallback callback) {
		this.manager = manager;
		this.callback = callback;
	}

	@Override
	public void onResult(JsonObject result, IOException error) {
		if (error == null) {
			parent.requester.pushManager.setPushToken(parent.label);

			JsonArray locationTypes = response.getAsJsonArray("locations");
			parent.requester.pushManager.createDevice(new CreateLocationsCallback(this, locationTypes));
		}
	}

	@Override
	public void onSuccess(final HttpRequest connection, byte[] data) {
		if(this.manager.loggingEnabled){
			Log.d(this.manager.logTag, "readLocations success");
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
