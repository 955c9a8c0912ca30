package com.valteno.android.pushlib;

import java.io.IOException;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class ReadLocationsCallback implements PushManager.ResponseCallback {
	final ReadTypesCallback parent;
	final JsonObject response;
	final JsonArray alertTypes;

	ReadLocationsCallback(ReadTypesCallback parent, JsonObject response, JsonArray alertTypes) {
		this.parent = parent;
		this.response = response;
		this.alertTypes = alertTypes;
	}

	@Override
	public void onResult(JsonObject result, IOException error) {
		if (error == null) {
			parent.requester.pushManager.setPushToken(parent.label);

			JsonArray locationTypes = response.getAsJsonArray("locations");
			parent.requester.pushManager.createDevice(new CreateLocationsCallback(this, locationTypes));
		}
	}
}
