package com.valteno.android.pushlib;

import java.io.IOException;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class ReadTypesCallback implements PushManager.ResponseCallback {
	final HttpRequester requester;
	final String label;

	ReadTypesCallback(HttpRequester requester, String label) { this.requester = requester; this.label = label; }

	@Override
	public void onResult(JsonObject result, IOException error) {
		if (error == null) {
			JsonArray types = result.getAsJsonArray("types");

			requester.pushManager.readLocations(new ReadLocationsCallback(this, result, types));
		}
	}
}
