package com.valteno.android.pushlib;

import java.io.IOException;

import unnamed.kl;
import unnamed.kr;

class ErrorRelay implements PushManager.ResponseCallback {
	final HttpRequester requester;
	final kr request;
	final HttpRequester.RequestCallback callback;

	ErrorRelay(HttpRequester requester, kr request, HttpRequester.RequestCallback callback) {
		this.requester = requester;
		this.request = request;
		this.callback = callback;
	}

	@Override
	public void onResult(kr result, IOException error) {
		if (error == null) {
			int locationQuota = requester.getLocationQuota();

			kl locations = JsonUtils.getArray(result, "locations");
			if (locations != null && locations.a() < locationQuota) {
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
