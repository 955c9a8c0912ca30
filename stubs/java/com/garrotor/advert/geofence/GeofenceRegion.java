// Stand-in for the garrotor ad SDK's geofence region (not served): a point that the SDK's ad server names; regions are equal by id.
package com.garrotor.advert.geofence;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class GeofenceRegion {
    final String id;
    final double latitude;
    final double longitude;

    GeofenceRegion(String id, double latitude, double longitude) {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /** The regions of a JSON array of {"id", "latitude", "longitude"}. */
    static List<GeofenceRegion> fromJson(JSONArray array) throws JSONException {
        List<GeofenceRegion> regions = new ArrayList<GeofenceRegion>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject region = array.getJSONObject(i);
            regions.add(new GeofenceRegion(region.getString("id"), region.getDouble("latitude"), region.getDouble("longitude")));
        }
        return regions;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof GeofenceRegion && id.equals(((GeofenceRegion) other).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
