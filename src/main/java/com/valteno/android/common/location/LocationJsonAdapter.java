package com.valteno.android.common.location;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Locations to and from the JSON kept in preferences and sent by the push server, under the keys
 * WDTLocation(JsonObject) reads: name, id, tileName, zip, latitude, longitude.
 */
final class LocationJsonAdapter {

	private LocationJsonAdapter() {
	}

	/**
	 * A null array gives an empty list.
	 */
	static List<WDTLocation> fromJsonArray(JsonArray array) {
		List<WDTLocation> locations = new ArrayList<>();
		if (array != null) {
			for (JsonElement element : array) {
				locations.add(new WDTLocation(element.getAsJsonObject()));
			}
		}
		return locations;
	}

	static JsonArray toJsonArray(List<WDTLocation> locations) {
		JsonArray array = new JsonArray();
		for (WDTLocation location : locations) {
			array.add(toJson(location));
		}
		return array;
	}

	static WDTLocation fromJson(JsonObject json) {
		return json == null ? null : new WDTLocation(json);
	}

	static JsonObject toJson(WDTLocation location) {
		JsonObject json = new JsonObject();
		json.addProperty("name", location.getName());
		json.addProperty("id", location.getLocationId());
		json.addProperty("tileName", location.getTileName());
		json.addProperty("zip", location.getZipCode());
		json.addProperty("latitude", location.getLatitude());
		json.addProperty("longitude", location.getLongitude());
		return json;
	}
}
