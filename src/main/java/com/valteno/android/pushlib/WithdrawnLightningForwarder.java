package com.valteno.android.pushlib;

import java.io.FileNotFoundException;
import java.io.IOException;

import com.google.gson.JsonObject;

/**
 * Passes on the result of sendRequest's lightning withdrawal; a registration that the server does
 * not have (404) is reported as withdrawn, with an empty body and no error.
 */
class WithdrawnLightningForwarder implements PushManager.ResponseCallback {
	final HttpRequester.RequestCallback callback;

	WithdrawnLightningForwarder(HttpRequester.RequestCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onResult(JsonObject result, IOException error) {
		if (callback != null) {
			if (error instanceof FileNotFoundException) {
				callback.onResult(new JsonObject(), null);
			} else {
				callback.onResult(result, error);
			}
		}
	}
}
