/*
 * Checks an already stored device. Only a read failing with exactly FileNotFoundException, not a
 * subclass, clears the stored uuid and creates the device again; success and other errors change
 * nothing.
 */
package com.valteno.android.pushlib;

import java.io.FileNotFoundException;
import java.io.IOException;

import com.google.gson.JsonObject;

class ResetDeviceCallback implements PushManager.ResponseCallback {
	final HttpRequester requester;

	ResetDeviceCallback(HttpRequester requester) {
		this.requester = requester;
	}

	@Override
	public void onResult(JsonObject result, IOException error) {
		if (error != null) {
			if (error.getClass() == FileNotFoundException.class) {
				requester.pushManager.setDeviceUuid((String)null);
				requester.ensureDeviceCreated();
			}
		}
	}
}
