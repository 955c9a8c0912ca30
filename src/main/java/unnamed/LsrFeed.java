/*
 * Loads point reports inside a bounding box and keeps them as ReportMarker objects. buildHeaders
 * fills in HOURS and a BB box, taken from bounds set by setBounds or else from a box about 160 km
 * around the location. onParsed turns each object in the JSON "OUTPUT" array into a marker through
 * parseReport, and notifies observers only when the new list differs from the held one.
 */
package unnamed;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.valteno.android.common.dates.DateFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class LsrFeed
extends LocationFeed {
    private LatLngBounds bounds;
    private ArrayList<ReportMarker> reports;

    public LsrFeed(LatLng location) {
        super(location);
        reports = new ArrayList<>();
    }

    @Override
    protected String buildUrl() {
        return "http://forecast-service.example/feeds/mobile/lsrbb";
    }

    @Override
    protected HashMap<String,String> buildHeaders() {
        HashMap<String,String> params = new HashMap<>();
        params.put("HOURS", "3");

        // Explicit bounds win; without them the box is derived from the current location on every
        // request.
        LatLngBounds qBounds = (bounds != null ? bounds : boundsAround(location));
        // Locale.US keeps a point as the decimal separator whatever the device locale; %f prints
        // six decimals, in the order south, west, north, east.
        String bbox = String.format(Locale.US,"%f,%f,%f,%f",
                qBounds.southwest.latitude,
                qBounds.southwest.longitude,
                qBounds.northeast.latitude,
                qBounds.northeast.longitude);

        params.put("BB", bbox);
        return params;
    }

    @Override
    protected void onParsed(Object result, String error) {
        boolean changed = false;
        ArrayList<ReportMarker> items = null;

        // An error or null result leaves the held reports in place and sends no notification.
        if (result != null && error == null) {
            byte[] json = (byte[]) result;
            JsonObject parsed = JsonUtils.parseJsonObject(json);

            if (parsed != null) {
                JsonArray response = JsonUtils.getJsonArray(parsed,"OUTPUT");

                if (response != null) {
                    items = new ArrayList<>(response.size());

                    for (JsonElement element : response) {
                        JsonObject item = JsonUtils.parseJsonObjectFrom(element);
                        if (item != null) {
                            items.add(parseReport(item));
                        }
                    }

                    // The shallow copy is what gets stored, while observers receive the items list
                    // itself.
                    ArrayList<ReportMarker> newReports = (ArrayList<ReportMarker>) items.clone();

                    // Compared element by element in order, so an identical list sends no
                    // notification.
                    if (!this.reports.equals(newReports)) {
                        changed = true;
                        this.reports = newReports;
                    }
                }
            }
        }

        if (changed) {
            setChanged();
            notifyObservers(items);
        }
    }

    private ReportMarker parseReport(JsonObject object) {
        // A new formatter is built for each report, so parsing several reports shares no formatter
        // state.
        DateFormatter parser = new DateFormatter("yyyy-MM-dd HH:mm:ss",null);
        ReportMarker adapter = new ReportMarker();

        adapter.setReportId(JsonUtils.getInt(object,"ID"));
        double lat = JsonUtils.getDouble(object,"LAT");
        double lng = JsonUtils.getDouble(object,"LON");
        adapter.setPosition(new LatLng(lat,lng));
        adapter.setTime(parser.parse(JsonUtils.getString(object,"EVENT_DATE")));
        adapter.setTitle(JsonUtils.getString(object,"SITE"));
        adapter.setType(JsonUtils.getString(object,"EVENT"));
        adapter.setDescription(JsonUtils.getString(object,"LOCATION"));
        adapter.setRegion(JsonUtils.getString(object,"COUNTY"));
        adapter.setWeather(JsonUtils.getString(object,"STATE"));
        adapter.setSourceUrl(JsonUtils.getString(object,"UNITS"));
        adapter.setLocationName(JsonUtils.getString(object,"SOURCE"));
        adapter.setCode(JsonUtils.getString(object,"COMMENTS"));

        String mag = JsonUtils.getString(object,"MAG");
        // An empty or non-numeric magnitude leaves the value unset.
        if (mag != null) {
            try {
                adapter.setValue(Double.valueOf(mag));
            } catch (NumberFormatException e) {
                // No usable magnitude for this report.
            }
        }

        String measEst = JsonUtils.getString(object,"MEAS_EST");
        // Compares MEAS_EST with the value stored under the key "M"; a missing MEAS_EST leaves the
        // report unverified.
        boolean measured = measEst != null
                && measEst.equals(JsonUtils.getString(object,"M"));

        adapter.setVerified(measured);

        return adapter;
    }

    //region Getters/setters
    public void setBounds(LatLngBounds latLngBounds) {
        this.bounds = latLngBounds;
        // Moving the location to the box centre keeps location consistent with the bounds used in
        // requests.
        location = bounds.getCenter();
    }

    /**
     * Half-widths come from arc length over the earth radius: 160/6371 rad is about 1.439 degrees
     * of latitude, and at latitude 60 the cosine of 0.5 doubles the longitude half-width to about
     * 2.878 degrees, growing without limit toward the poles.
     */
    private LatLngBounds boundsAround(LatLng location) {
        double radius = 160.0;
        float earth = 6371.0f; // Earth radius in km
        double lat0 = location.latitude;
        double lng0 = location.longitude;

        double west = lng0 - Math.toDegrees(radius/earth/Math.cos(Math.toRadians(lat0)));
        double east = lng0 + Math.toDegrees(radius/earth/Math.cos(Math.toRadians(lat0)));
        double south = lat0 - Math.toDegrees(radius/earth);
        double north = Math.toDegrees(radius/earth) + lat0;

        return new LatLngBounds(new LatLng(south,west),new LatLng(north,east));
    }
    //endregion
}
