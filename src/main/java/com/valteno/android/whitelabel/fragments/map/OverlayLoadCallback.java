/*
 * Draws loaded alert map data on the map. Existing overlays are cleared first, then each polygon
 * option and each marker option becomes a shape on the map, stored in the fragment's lists. Each
 * marker is also mapped to its AlertEvent in the fragment's annotations, and the custom alerts
 * list is stored as given.
 */
package com.valteno.android.whitelabel.fragments.map;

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

class OverlayLoadCallback implements AlertMapUtils.AlertMapsListener {
    final BaseMapFragment fragment;
    /**
     * Holds the GoogleMap; if it has been collected when the data arrives, the data is dropped and
     * the fragment is left unchanged.
     */
    final WeakReference mapRef;

    OverlayLoadCallback(BaseMapFragment fragment, WeakReference mapRef) {
        this.fragment = fragment;
        this.mapRef = mapRef;
    }

    @Override
    public void onAlertMapDataLoaded(HashMap<PolygonOptions, AlertEvent> polygonsMap, HashMap<MarkerOptions, AlertEvent> markersMap, ArrayList<AlertEvent> circlesArray, ArrayList<WDTCustomAlert> customAlertsArr) {
        GoogleMap map = (GoogleMap) this.mapRef.get();
        if (map != null) {
            this.fragment.clearOverlays();
            if (this.fragment.polygons == null) {
                this.fragment.polygons = new ArrayList();
            }
            if (this.fragment.markers == null) {
                this.fragment.markers = new ArrayList();
            }
            // Only the option keys are drawn here; the lists are created on first use and then
            // appended to.
            for (PolygonOptions options : polygonsMap.keySet()) {
                Polygon overlay = map.addPolygon(options);
                this.fragment.polygons.add(overlay);
            }
            if (this.fragment.annotations == null) {
                this.fragment.annotations = new HashMap();
            }
            for (MarkerOptions options2 : markersMap.keySet()) {
                Marker marker = map.addMarker(options2);
                this.fragment.markers.add(marker);
                this.fragment.annotations.put(marker, markersMap.get(options2));
            }
            this.fragment.customAlerts = customAlertsArr;
        }
    }
}
