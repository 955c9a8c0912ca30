/*
 * Handles the answer to a device creation started by ensureDeviceCreated. On failure, or with no
 * data source set, it schedules the shared retry and doubles the next wait. On success it pushes
 * the data source's alert types and tile locations to the server, then calls onDeviceReady.
 */
package com.valteno.android.pushlib;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.valteno.android.common.location.LlgCoordinates;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class DeviceCreatedCallback implements HttpRequester.RequestCallback {
	final HttpRequester requester;

	DeviceCreatedCallback(HttpRequester requester) {
		this.requester = requester;
	}

	@Override
	public void onResult(JsonObject result, IOException error) {
		if (error != null || requester.dataSource == null) {
			Log.d("WDTPushManager", "Create device failed, will retry in 30 seconds.");
			// The first wait is thirty times AppUtils.defaultTimeout, set in start; doubling gives
			// 30, 60, then 120 times it on later failures.
			AppUtils.getMainHandler().postDelayed(requester.retryRunnable, requester.retryDelayMillis);
			requester.retryDelayMillis *= 2;
		} else {
			List<String> types = requester.dataSource.getAlertTypeNames();
			// Locations are only sent when the type list is non-null, but onDeviceReady runs
			// either way.
			if (types != null) {
				JsonArray input = JsonUtils.toJsonList(types, new ListTypeCapture(this).getType());
				requester.pushManager.updateTypes(input, null);

				List<HashMap<String, Object>> locations = requester.dataSource.getTileLocations();
				if (locations != null) {
					for (HashMap<String, Object> map : locations) {
						String name = (String)map.get("name");
						String tileName = (String)map.get("tileName");
						LatLng latLng = (LatLng)map.get("location");

						// Falls back to encoding the LatLng when the map has no tileName; entries
						// still lacking a name or tileName are skipped.
						if (tileName == null) {
							tileName = LlgCoordinates.encode(latLng);
						}

						if (name != null && tileName != null) {
							JsonObject location = new JsonObject();
							location.addProperty("name", name);
							location.addProperty("tileName", tileName);
							requester.pushManager.createLocation(location, null);
						}
					}
				}
			}
			if (requester.dataSource != null) {
				requester.dataSource.onDeviceReady();
			}
		}
	}
}
