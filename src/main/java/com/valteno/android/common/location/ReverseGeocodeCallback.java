package com.valteno.android.common.location;

import com.valteno.android.common.geocoder.AbstractGeocoder;

import java.util.ArrayList;

/**
 * Names the current location after the nearest place, saves it and tells observers with CURRENT.
 * An answer for a tile the current location has since left is dropped; after an error the
 * position is saved under the name it has.
 */
final class ReverseGeocodeCallback implements AbstractGeocoder.Listener {
	final LocationManager manager;
	final String tileName;

	ReverseGeocodeCallback(LocationManager manager, String tileName) {
		this.manager = manager;
		this.tileName = tileName;
	}

	@Override
	public void onResults(AbstractGeocoder geocoder, ArrayList<WDTLocation> results) {
		WDTLocation current = manager.currentLocation;
		if ((current != null) && tileName.equals(current.getTileName())) {
			if ((results != null) && !results.isEmpty()) {
				current.setName(results.get(0).getName());
				current.setZipCode(results.get(0).getZipCode());
			}
			LocationManager.saveCurrent(current);
			manager.notifyUpdate(LocationManager.UpdateReason.CURRENT);
		}
	}

	@Override
	public void onError(AbstractGeocoder geocoder, String message) {
		onResults(geocoder, null);
	}
}
