/*
 * When a server create request completes, whatever its outcome, asks the manager to reload the
 * list from the server through persist.
 */
package com.valteno.android.common.location;

import com.valteno.android.pushlib.HttpRequester;

import java.io.IOException;

import com.google.gson.JsonObject;

class SaveLocationCallback implements HttpRequester.RequestCallback {
	final LocationManager manager;

	SaveLocationCallback(LocationManager manager) {
		this.manager = manager;
	}

	@Override
	public void onResult(JsonObject res, IOException e) {
		manager.persist();
	}
}
