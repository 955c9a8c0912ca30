package com.valteno.android.common.geocoder;

import com.google.android.gms.maps.model.LatLng;
import com.valteno.android.common.location.WDTLocation;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.HttpRequest;
import unnamed.StringUtils;

public class GeoNamesGeocoder extends AbstractGeocoder
{
	
	final private String username = "YOUR_GEONAMES_USERNAME";
	final private String token = "YOUR_GEONAMES_TOKEN";
	
	private static double MAX_LATITUDE = 90;
	private static double MIN_LATITUDE = -90;

	public GeoNamesGeocoder()
	{
		location = new LatLng(Double.MAX_VALUE, Double.MAX_VALUE);
	}

	/**
	 * Search for a location by a name, region name or postal code.
	 * 
	 * @param placeName postal code or place name
	 * @param listener notified with the list of locations or null
	 */
	public void searchPlace(String placeName, Listener listener)
	{
		this.location = new LatLng(Double.MAX_VALUE, Double.MAX_VALUE);
		String query = null;
		try {
			String str = placeName.trim();
			// The trimmed name is URL-encoded before insertion, so spaces or ampersands cannot
			// split the query string.
			String encodedStr = URLEncoder.encode(str, "UTF-8");
			// All digits means a postal code search. Exactly three capitals, e.g. "ABC", means an
			// airport search by exact name. Anything else is a free-text search. Postal and
			// free-text searches are limited to the listed countries and to populated places, and
			// every search returns at most 20 rows.
			if (isNumeric(str)) {
				query = String.format(
						"https://ws.geonames.net/postalCodeSearchJSON?maxRows=20&country=US&country=CA&country=PR&country=VI&country=GU&country=AW&country=BM&featureClass=P&placename=%s&username=%s&token=%s",
						encodedStr, username, token);
			} else if (isUpperCaseCode(str)) {
				query = String.format(
						"https://ws.geonames.net/searchJSON?maxRows=20&name_equals=%s&featureCode=AIRP&username=%s&token=%s&style=FULL",
						encodedStr, username, token);
			} else {
				query = String.format(
						"https://ws.geonames.net/searchJSON?maxRows=20&q=%s&country=US&country=CA&country=PR&country=VI&country=GU&country=AW&country=BM&featureClass=P&username=%s&token=%s&style=FULL",
						encodedStr, username, token);
			}
		} catch (UnsupportedEncodingException e) {
			// given charset should be supported, this exception should never occur 
		}
		HttpRequest request = new HttpRequest("GET", query);
		sendRequest(request, listener);
	}

	/**
	 * Search for a place (if exists) nearest to the given latitude and longitude.
	 * 
	 * @param coord the latitude and longitude of the query
	 * @param listener A listener that will be notified when the results are ready.
	 */
	public void searchNearby(LatLng coord, Listener listener)
	{
		// Stored so parseResponse can give the first result the queried coordinate.
		this.location = coord;
		// Locale.US keeps a decimal point in %f whatever the device locale, e.g. 40.5 becomes
		// "40.500000", not "40,500000". Only the nearest postal code is requested.
		String query = String.format(Locale.US,
									 "https://ws.geonames.net/findNearbyPostalCodesJSON?maxRows=1&lat=%f&lng=%f&username=%s&token=%s",
									 coord.latitude,
									 coord.longitude,
									 username,
									 token);
		HttpRequest request = new HttpRequest("GET", query);
		sendRequest(request, listener);
	}

	/**
	 * Parse JSON data into WDTLocations.
	 * 
	 * @param response the json text to parse
	 * @return null or array list of WDTLocation's
	 */
	@Override
	protected ArrayList<WDTLocation> parseResponse(Object response)
	{
		ArrayList<WDTLocation> results;
		if (response == null) {
			results = null;
		} else {
			JSONArray jsonArray;
			JSONObject jsonObject;
			String jsonStr = (String) response;
			results = null;
			try {
				jsonArray = null;
				// Matches arrive under "geonames" or "postalCodes". A response with neither yields
				// null.
				jsonObject = new JSONObject(jsonStr);
				if (jsonObject != null) {
					jsonArray = jsonObject.optJSONArray("geonames");
					if (jsonArray == null) {
						jsonArray = jsonObject.optJSONArray("postalCodes");
						if (jsonArray == null) {
							return null;
						}
					}
					int count = jsonArray.length();
					results = new ArrayList<WDTLocation>(count);
					// With more than one match, parseLocation also drops non-airport places whose
					// population is below 1.
					boolean multiple = (count > 1);
					for(int index=0; index < count; index++) {
						WDTLocation location = parseLocation(jsonArray.getJSONObject(index), multiple);
						if (location != null) {
							if ((index==0) && (this.location.latitude != MAX_LATITUDE) && (this.location.latitude != MIN_LATITUDE)) {
								location.setLatLng(this.location); // use the queried coordinate for the first result
							}
							results.add(location);
						}
					}
				} else {
					results = null;
				}
			} catch (JSONException jsonEx) {
				// keep the locations parsed before the malformed entry
			}
		}
		return results;
	}

	private WDTLocation parseLocation(JSONObject jsonObject, boolean multiple)
	{
		// lat and lng must be present and numeric, otherwise Double.valueOf throws
		// NumberFormatException out of this method.
		double latitude = Double.valueOf(jsonObject.optString("lat"));
		double longitude = Double.valueOf(jsonObject.optString("lng"));
		WDTLocation location = new WDTLocation(latitude, longitude);
		try {
			// The name is the first non-empty value of toponymName, name and placeName. With none,
			// the entry is dropped.
			String name = jsonObject.optString("toponymName");
			if (StringUtils.isEmpty(name)) {
				name = jsonObject.optString("name");
				if (StringUtils.isEmpty(name)) {
					name = jsonObject.optString("placeName");
					if (StringUtils.isEmpty(name)) {
						return null;
					}
				}
			}
			if (multiple && (!jsonObject.optString("fcodeName").equals("airport"))) {
				String pstr = jsonObject.optString("population");
				if (!StringUtils.isEmpty(pstr)) {
					int population = Integer.valueOf(pstr);
					if (multiple && population < 1) {
						// skip places without population
						return null;
					}
				}
			}
			String countryCode = jsonObject.optString("countryCode");
			// US entries get the state code, e.g. "Springfield, IL". Others get the country name
			// from the response or the bundled code map, falling back to the raw country code.
			if (countryCode.equals("US")) {
				String adminCode1 = jsonObject.optString("adminCode1");
				location.setName(String.format("%s, %s", name, adminCode1));
			} else {
				String countryName = jsonObject.optString("countryName");
				if (StringUtils.isEmpty(countryName)) {
					countryName = countryNameForCode(countryCode);
				}
				if (!StringUtils.isEmpty(countryName)) {
					location.setName(String.format("%s, %s", name, countryName));
				} else {
					location.setName(String.format("%s, %s", name, countryCode));
				}
			} 
			String postalCode = jsonObject.optString("postalCode");
			// Without postalCode, the zip comes from alternate names whose lang is "post". If
			// there are several, the last one wins.
			if (StringUtils.isEmpty(postalCode)) {
				JSONArray alternateNames = jsonObject.optJSONArray("alternateNames");
				if (alternateNames != null) {
					for (int i = 0; i < alternateNames.length(); i++) {
						JSONObject entry = alternateNames.getJSONObject(i);
						String lang = entry.optString("lang");
						if (lang.equals("post")) {
							String postName = entry.getString("name");
							location.setZipCode(postName);
						}
					}
				}
			} else {
				location.setZipCode(jsonObject.getString("postalCode"));
			}
		} catch (JSONException ex) {
			// keep the fields parsed so far
		}
		// Entries with an empty name, or with either coordinate equal to Float.MAX_VALUE, are
		// dropped.
		if ((location.getName().length()<1) ||
			(location.getLatitude() == Float.MAX_VALUE) || (location.getLongitude() == Float.MAX_VALUE)) {
			// omit malformed location entries
			location = null;
		}
		return location;
	}

}
