package com.valteno.android.pushlib;

import java.io.IOException;

import unnamed.kl;
import unnamed.kr;

class CreateLocationsCallback implements PushManager.ResponseCallback {
	final ReadLocationsCallback parent;
	final kl locations;

	CreateLocationsCallback(ReadLocationsCallback parent, kl locations) {
		this.parent = parent;
		this.locations = locations;
	}

	@Override
	public void onResult(kr result, IOException error) {
		if (error == null) {
			parent.parent.requester.pushManager.updateTypes(parent.alertTypes, null);

			if (locations != null) {
				for (int i=0;i<locations.a();++i) {
					kr json = locations.a(i).l();
					String name = JsonUtils.getString(json, "name");
					String tileName = JsonUtils.getString(json, "tileName");
					if (name != null && tileName != null) {
						kr location = new kr();
						location.a("name", name);
						location.a("tileName", tileName);
						parent.parent.requester.pushManager.createLocation(location, null);
					}
				}
			}
		}
	}
}
