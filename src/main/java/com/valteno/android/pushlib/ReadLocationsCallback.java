package com.valteno.android.pushlib;

import java.io.IOException;

import unnamed.kl;
import unnamed.kr;

class ReadLocationsCallback implements PushManager.ResponseCallback {
	final ReadTypesCallback parent;
	final kr response;
	final kl alertTypes;

	ReadLocationsCallback(ReadTypesCallback parent, kr response, kl alertTypes) {
		this.parent = parent;
		this.response = response;
		this.alertTypes = alertTypes;
	}

	@Override
	public void onResult(kr result, IOException error) {
		if (error == null) {
			parent.requester.pushManager.setPushToken(parent.label);

			kl locationTypes = response.e("locations");
			parent.requester.pushManager.createDevice(new CreateLocationsCallback(this, locationTypes));
		}
	}
}
