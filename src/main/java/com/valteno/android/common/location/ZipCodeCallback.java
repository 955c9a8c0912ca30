package com.valteno.android.common.location;

import com.valteno.android.common.geocoder.AbstractGeocoder;

import java.util.ArrayList;

/**
 * Fills in the zip of one saved location from the nearest postal code and saves the list. With no
 * result the zip becomes "Zip Code Unavailable", which is not looked up again; after an error it
 * stays missing.
 */
final class ZipCodeCallback implements AbstractGeocoder.Listener {
	final LocationManager manager;
	final WDTLocation location;

	ZipCodeCallback(LocationManager manager, WDTLocation location) {
		this.manager = manager;
		this.location = location;
	}

	@Override
	public void onResults(AbstractGeocoder geocoder, ArrayList<WDTLocation> results) {
		boolean found = (results != null) && !results.isEmpty();
		location.setZipCode(found ? results.get(0).getZipCode() : "Zip Code Unavailable");
		LocationManager.saveLocations(manager.getLocations());
	}

	@Override
	public void onError(AbstractGeocoder geocoder, String message) {
	}
}
