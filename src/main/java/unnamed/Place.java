/*
 * Builds a location from a raw key/value map: coordinates, city, region, country, zip code and a
 * time zone id. The id is resolved once, in the constructor, into a ZoneAbbreviation that
 * getTimeZone reads from.
 */
package unnamed;

import com.google.android.gms.maps.model.LatLng;
import com.valteno.android.common.dates.ZoneAbbreviation;

import java.util.HashMap;
import java.util.TimeZone;

public class Place {
    private LatLng position;
    private String city;
    private String timezoneId;
    private String region;
    private String country;
    private String zipcode;

    private ZoneAbbreviation timeZoneInfo;

    public Place(HashMap<String, Object> data) {
        ParamMap map = ParamMap.fromMap(data);

        Double lat = map.getDouble("lat");
        Double lon = map.getDouble("lon");
        // The position is set only when both lat and lon are present; otherwise it stays null.
        if (lat != null && lon != null)
        	position = new LatLng(lat, lon);
        city = map.getString("city");
        timezoneId = map.getString("timezone");
        region = map.getString("region");
        country = map.getString("country");
        zipcode = map.getString("zipcode");

        this.timeZoneInfo = new ZoneAbbreviation(this.timezoneId);
	}

	public TimeZone getTimeZone() {
		return this.timeZoneInfo.getZone();
	}
}
