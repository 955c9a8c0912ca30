/*
 * Handles the lookup of a device by its push token. A returned deviceID becomes the stored device
 * uuid, a response without one changes nothing, and a failed lookup falls back to creating the
 * device.
 */
package com.valteno.android.pushlib;

import java.io.IOException;

import com.google.gson.JsonObject;

class DeviceUuidCallback implements PushManager.ResponseCallback {
	final HttpRequester requester;

	DeviceUuidCallback(HttpRequester requester) {
		this.requester = requester;
	}

	@Override
	public void onResult(JsonObject result, IOException error) {
		if (error == null) {
			String devId = JsonUtils.getString(result, "deviceID");
			if (devId != null) {
				requester.pushManager.setDeviceUuid(devId);
			}
		} else {
			requester.ensureDeviceCreated();
		}
	}
}
