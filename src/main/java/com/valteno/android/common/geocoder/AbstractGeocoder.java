/*
 * Shared base for geocoders. Subclasses turn a raw response into WDTLocation results. sendRequest
 * starts an HttpRequest asynchronously and tracks it in pendingRequests until RequestCallback
 * passes the parsed result to the Listener and drops the request. Static helpers classify query
 * strings and map country codes to names.
 */
package com.valteno.android.common.geocoder;

import com.google.android.gms.maps.model.LatLng;
import com.valteno.android.common.location.WDTLocation;

import java.util.ArrayList;

import unnamed.AssetUtils;
import unnamed.HttpRequest;
import unnamed.StringUtils;

public abstract class AbstractGeocoder
{
	protected LatLng location;
	ArrayList<HttpRequest> pendingRequests = new ArrayList<HttpRequest>();

	public interface Listener
	{
		public void onResults(AbstractGeocoder geocoder, ArrayList<WDTLocation> results);
		public void onError(AbstractGeocoder geocoder, String message);
	}

	public static String countryNameForCode(String key)
	{
		return (String) AssetUtils.readAssetMap("plist/countryCodes.mp3").get(key);
	}

	public static boolean isNumeric(String str)
	{
		return (str == null) ? false : StringUtils.containsOnly(str, "0123456789");
	}

	public static boolean isUpperCaseCode(String str)
	{
		// True only for exactly three capital letters A to Z: "SFO" passes, while "sfo" and "SFOX"
		// do not.
		if ((str != null) && (str.length() == 3)) {
			return StringUtils.containsOnly(str, "ABCDEFGHIJKLMNOPQRSTUVWXYZ");
		}
		return false;
	}

	protected AbstractGeocoder()
	{
	}

	protected void sendRequest(HttpRequest request, Listener listener)
	{
		RequestCallback callback = new RequestCallback(this, listener);
		request.executeAsync(callback);
		pendingRequests.add(request);
	}

	protected abstract ArrayList<WDTLocation> parseResponse(Object response);

}
