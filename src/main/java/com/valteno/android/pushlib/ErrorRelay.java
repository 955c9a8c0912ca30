/*
 * Checks the location quota before a location is created. It receives the current location list
 * and creates the pending location only while the count is below the quota; otherwise it reports a
 * quota error along with the read result.
 */
package com.valteno.android.pushlib;

import java.io.IOException;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class ErrorRelay implements PushManager.ResponseCallback {
	final HttpRequester requester;
	final JsonObject request;
	final HttpRequester.RequestCallback callback;

	ErrorRelay(HttpRequester requester, JsonObject request, HttpRequester.RequestCallback callback) {
		this.requester = requester;
		this.request = request;
		this.callback = callback;
	}

	@Override
	public void onResult(JsonObject result, IOException error) {
		if (error == null) {
			int locationQuota = requester.getLocationQuota();

			JsonArray locations = JsonUtils.getArray(result, "locations");
			// With a quota of 5, four stored locations allow the create and five refuse it; a
			// response without a locations array is refused too.
			if (locations != null && locations.size() < locationQuota) {
				requester.pushManager.createLocation(request, new ForwardingCallback(this));
			} else {
				if (callback != null) {
					IOException e = new IOException("Location quota exceeded.");
					callback.onResult(result, e);
				}
			}
		} else {
			if (callback != null) {
				callback.onResult(result, error);
			}
		}
	}
}
