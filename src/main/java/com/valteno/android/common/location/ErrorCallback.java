package com.valteno.android.common.location;

import com.valteno.android.pushlib.HttpRequester;

import java.io.IOException;

import com.google.gson.JsonObject;

/**
 * A position the push server did not take is reported to observers as ERROR.
 */
final class ErrorCallback implements HttpRequester.RequestCallback {
	final LocationManager manager;

	ErrorCallback(LocationManager manager) {
		this.manager = manager;
	}

	@Override
	public void onResult(JsonObject res, IOException e) {
		if (e != null) {
			manager.notifyUpdate(LocationManager.UpdateReason.ERROR);
		}
	}
}
