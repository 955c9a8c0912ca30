package com.valteno.android.common.location;

import android.location.Location;

import com.google.android.gms.location.LocationListener;

/**
 * Hands each fix of the fused location API to the service, which updates LocationManager and
 * broadcasts it.
 */
final class LocationListenerAdapter implements LocationListener {
	final WDTLocationService service;

	LocationListenerAdapter(WDTLocationService service) {
		this.service = service;
	}

	@Override
	public void onLocationChanged(Location location) {
		service.broadcastLocation(location);
	}
}
