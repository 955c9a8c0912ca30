/*
 * Requests go to the map layer host, with the region from the last setBounds call as the bbox
 * parameter. onParsed turns the JSON answer into WDTLightningStrike objects and hands the whole
 * set to observers through Observable's setChanged and notifyObservers.
 */
package com.valteno.android.common.maps.lightning;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valteno.android.common.dates.DateFormatter;
import com.valteno.android.googlemapslib.MapLayerManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import unnamed.JsonUtils;
import unnamed.RemoteResource;

/**
 * The lightning strikes in a region, from the SWARM map service:
 * {"strikes":[{"latitude":29.95,"longitude":-90.07,"time":"2015-05-01T12:00:00"}]}, UTC times.
 * Observers get each answer as a Set of WDTLightningStrike.
 */
class LightningStrikeFeed extends RemoteResource {

    /**
     * The pattern has no zone of its own, so the UTC zone given here decides how a time such as
     * 12:00:00 becomes milliseconds since 1970.
     */
    private final DateFormatter timeParser = new DateFormatter("yyyy-MM-dd'T'HH:mm:ss", TimeZone.getTimeZone("UTC"));
    /**
     * buildHeaders reads this without a null check, so it has to be set before the request is
     * built.
     */
    private LatLngBounds bounds;

    void setBounds(LatLngBounds bounds) {
        this.bounds = bounds;
    }

    @Override
    protected String buildUrl() {
        return String.format("https://%s/swarmweb/lightning", MapLayerManager.getInstance().getHost());
    }

    /** The region as south-west latitude, longitude, then north-east latitude, longitude. */
    @Override
    protected HashMap<String, String> buildHeaders() {
        HashMap<String, String> params = new HashMap<>();
        // Locale.US keeps the decimal point, so decimal commas cannot mix with the commas between
        // the four values; %f gives six decimals, e.g. 29.950000.
        params.put("bbox", String.format(Locale.US, "%f,%f,%f,%f", bounds.southwest.latitude,
                bounds.southwest.longitude, bounds.northeast.latitude, bounds.northeast.longitude));
        params.put("format", "json");
        return params;
    }

    /** A failed load, or an answer without a strike list, notifies no one. */
    @Override
    protected void onParsed(Object result, String error) {
        JsonObject answer = result != null && error == null ? JsonUtils.parseJsonObject((byte[]) result) : null;
        JsonArray list = answer != null ? JsonUtils.getJsonArray(answer, "strikes") : null;
        if (list != null) {
            Set<WDTLightningStrike> strikes = new HashSet<>();
            for (JsonElement element : list) {
                JsonObject strike = element.getAsJsonObject();
                strikes.add(new WDTLightningStrike(JsonUtils.getDouble(strike, "latitude"),
                        JsonUtils.getDouble(strike, "longitude"),
                        timeParser.parseMillis(JsonUtils.getString(strike, "time"))));
            }
            // Observable notifies only after setChanged, so without this line observers would hear
            // nothing.
            setChanged();
            notifyObservers(strikes);
        }
    }
}
