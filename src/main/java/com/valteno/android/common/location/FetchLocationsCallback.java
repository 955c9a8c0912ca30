/*
 * Handles the server reply to a location list read. On success it parses the "locations" array,
 * merges it into the manager and caches it in preferences. On an I/O error or a missing reply it
 * notifies observers with ERROR and leaves the list untouched.
 */
package com.valteno.android.common.location;

import com.valteno.android.pushlib.HttpRequester;

import java.io.IOException;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class FetchLocationsCallback implements HttpRequester.RequestCallback {
	final LocationManager manager;

	FetchLocationsCallback(LocationManager manager) {
		this.manager = manager;
	}

	@Override
	public void onResult(JsonObject res, IOException e) {
        boolean fail = (e != null || res == null);
        if (!fail) {
            JsonElement json = res.get("locations");
            List<WDTLocation> locations = LocationJsonAdapter.fromJsonArray(json != null ? json.getAsJsonArray() : null);
            manager.replaceLocations(locations);
            LocationManager.saveLocations(locations);
        } else {
            manager.notifyUpdate(LocationManager.UpdateReason.ERROR);
        }
	}
}
