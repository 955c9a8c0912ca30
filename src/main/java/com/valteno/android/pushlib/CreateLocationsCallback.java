/*
 * Runs after the device is created again during a push token change. On success it restores the
 * saved alert types, then recreates each saved location that has both a name and a tileName,
 * copying only those two fields. A failed creation is ignored, and nothing is reported because
 * every call here passes a null callback.
 */
package com.valteno.android.pushlib;

import java.io.IOException;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class CreateLocationsCallback implements PushManager.ResponseCallback {
	final ReadLocationsCallback parent;
	final JsonArray locations;

	CreateLocationsCallback(ReadLocationsCallback parent, JsonArray locations) {
		this.parent = parent;
		this.locations = locations;
	}

	@Override
	public void onResult(JsonObject result, IOException error) {
		if (error == null) {
			parent.parent.requester.pushManager.updateTypes(parent.alertTypes, null);

			if (locations != null) {
				for (int i=0;i<locations.size();++i) {
					// Gson's getAsJsonObject throws if an element of the array is not a JSON
					// object.
					JsonObject json = locations.get(i).getAsJsonObject();
					String name = JsonUtils.getString(json, "name");
					String tileName = JsonUtils.getString(json, "tileName");
					if (name != null && tileName != null) {
						JsonObject location = new JsonObject();
						location.addProperty("name", name);
						location.addProperty("tileName", tileName);
						parent.parent.requester.pushManager.createLocation(location, null);
					}
				}
			}
		}
	}
}
