package com.valteno.android.common.maps.lightning;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Date;
import java.util.Locale;

import unnamed.MapUtils;

/**
 * A strike's marker on the map, which fades as the strike grows older.
 */
public class LightningMarker {

    /** A strike this old or older is shown faintest. */
    private static final long FADE_MS = 30 * 60 * 1000;
    private static final float FAINTEST = 0.2f;

    private final Marker marker;
    private final LatLng position;
    private final long time;

    public LightningMarker(GoogleMap map, LatLng position, long time) {
        this.position = position;
        this.time = time;
        marker = map.addMarker(new MarkerOptions().position(position).icon(MapUtils.fromResourceName("wdt_map_lightning")).anchor(0.5f, 0.5f));
    }

    /** One key for strikes at the same place, to 1/10000 of a degree. */
    public static String keyFor(LatLng position) {
        return String.format(Locale.US, "%.4f,%.4f", position.latitude, position.longitude);
    }

    public String getKey() {
        return keyFor(position);
    }

    public void remove() {
        marker.remove();
    }

    public boolean isInside(LatLngBounds bounds) {
        return bounds.contains(position);
    }

    /** Opaque for a strike at or after this time, fainter as it is older, down to FAINTEST at FADE_MS. */
    public void updateAlpha(Date now) {
        float age = now.getTime() - time;
        marker.setAlpha(Math.min(1, Math.max(FAINTEST, 1 - age / FADE_MS)));
    }
}
