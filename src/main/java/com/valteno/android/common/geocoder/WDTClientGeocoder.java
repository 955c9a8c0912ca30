/*
 * Geocoder backed by the Android Geocoder in the default locale. Its parseResponse turns a list of
 * platform Address objects into WDTLocations named by AddressUtils.
 */
package com.valteno.android.common.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.valteno.android.common.location.WDTLocation;

import java.util.ArrayList;
import java.util.Locale;

import unnamed.AddressUtils;

public class WDTClientGeocoder extends AbstractGeocoder
{
	
	private Geocoder geocoder;
	
	public WDTClientGeocoder(Context context)
	{
		this.geocoder = new Geocoder(context, Locale.getDefault());
	}
	
	@Override
	protected ArrayList<WDTLocation> parseResponse(Object response)
	{
		ArrayList<WDTLocation> results;
		// A null response yields null rather than an empty list. Otherwise the response must be an
		// ArrayList of Address, giving one WDTLocation per address in the same order.
		if (response == null) {
			results = null;
		} else {
			ArrayList<Address> addresses = (ArrayList<Address>) response;
			results = new ArrayList<WDTLocation>(addresses.size());
			for (Address address : addresses) {
				String name = AddressUtils.getLocationName(address);
				WDTLocation location=new WDTLocation(name,address.getLatitude(),address.getLongitude());
				results.add(location);
			}
		}
		return results;
	}
}
