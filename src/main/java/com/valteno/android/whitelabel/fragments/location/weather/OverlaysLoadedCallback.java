/*
 * Draws the polygons and markers delivered by AlertMapUtils onto the detail fragment's map,
 * replacing shapes from any earlier load. The polygon whose event matches the fragment's alert is
 * highlighted, and the rest are drawn with a thin outline. Every added shape is kept in the
 * fragment's lists so clearOverlays can remove it later, and each marker is also mapped to its
 * AlertEvent.
 */
package com.valteno.android.whitelabel.fragments.location.weather;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.valteno.android.common.feeds.datamodel.locationalert.WDTCustomAlert;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import unnamed.AlertEvent;
import unnamed.AlertMapUtils;
import unnamed.ColorUtils;

class OverlaysLoadedCallback implements AlertMapUtils.AlertMapsListener {

    final LocationAlertDetailFragment owner;
    /**
     * A weak reference, so a callback that arrives after the map is gone draws nothing.
     */
    final WeakReference<GoogleMap> mapRef;

    OverlaysLoadedCallback(final LocationAlertDetailFragment owner,
                           final WeakReference<GoogleMap> googleMapWeakReference) {
        this.owner = owner;
        mapRef = googleMapWeakReference;
    }

    @Override
    public void onAlertMapDataLoaded(HashMap<PolygonOptions, AlertEvent> polygonOptions,
                               HashMap<MarkerOptions, AlertEvent> markerOptions,
                               ArrayList<AlertEvent> alertEvents,
                               ArrayList<WDTCustomAlert> wdtAlerts) {
        final GoogleMap mMap = mapRef.get();
        if (mMap != null) {
            // Earlier shapes are removed first, so repeated loads do not stack.
            owner.clearOverlays();

            // The lists are created on first use and reused afterwards.
            if (owner.polygons == null) {
                owner.polygons = new ArrayList<Polygon>();
            }
            if (owner.markers == null) {
                owner.markers = new ArrayList<Marker>();
            }

            for (PolygonOptions options : polygonOptions.keySet()) {
                AlertEvent event = polygonOptions.get(options);
                // Matching is by event id. The matching polygon gets its own stroke color at 0.4
                // alpha as fill and a 3-pixel outline; every other polygon keeps its fill and gets
                // a 1-pixel outline.
                if (event.getId().equals(owner.alert.getEventId())) {
                    options.fillColor(ColorUtils.withAlpha(options.getStrokeColor(), 0.4f));
                    options.strokeWidth(3);
                } else {
                    options.strokeWidth(1);
                }
                Polygon polygon = mMap.addPolygon(options);
                owner.polygons.add(polygon);
            }

            if (owner.markerAlerts == null) {
                owner.markerAlerts = new HashMap<Marker, AlertEvent>();
            }

            // Each marker is recorded with its AlertEvent, so a marker on the map can be traced
            // back to its alert.
            for (MarkerOptions options : markerOptions.keySet()) {
                Marker marker = mMap.addMarker(options);
                owner.markers.add(marker);
                owner.markerAlerts.put(marker, markerOptions.get(options));
            }

        }
    }
}
