/*
 * Turns a parsed alert list into Google Maps drawing options. Each event yields at most one
 * polygon and one marker, each stored in a map keyed by its options and pointing back to the
 * event. The two maps are then passed to an AlertMapsListener along with the raw events and the
 * custom alerts.
 */
package unnamed;

import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.valteno.android.common.feeds.datamodel.locationalert.WDTCustomAlert;

import java.util.ArrayList;
import java.util.HashMap;

final class AlertMapCallback implements AlertMapUtils.AlertsListener {
    final AlertMapUtils.AlertMapsListener mapListener;

    AlertMapCallback(AlertMapUtils.AlertMapsListener mapListener) {
        this.mapListener = mapListener;
    }

    @Override
    public void onAlertsLoaded(ArrayList<AlertEvent> events, ArrayList<WDTCustomAlert> customAlerts) {
        ArrayList<AlertEvent> loadedAlerts = new ArrayList<AlertEvent>();

        HashMap<MarkerOptions, AlertEvent> allMarkers = new HashMap<MarkerOptions, AlertEvent>();
        HashMap<PolygonOptions, AlertEvent> massPolygons = new HashMap<PolygonOptions, AlertEvent>();


        for (AlertEvent alertEvent : events) {
            // A null polygon (hidden event, or no rings) leaves the event out of the polygon map
            // only. Its marker is still added unless the event is hidden.
            PolygonOptions polygonOptions = AlertMapUtils.createAlertPolygonOptions(alertEvent);
            if (polygonOptions != null) {
                massPolygons.put(polygonOptions, alertEvent);
            }

            MarkerOptions markerOptions = AlertMapUtils.createAlertMarkerOptions(alertEvent);
            if (markerOptions != null) {
                allMarkers.put(markerOptions, alertEvent);
            }
        }

        // The maps are built even when no map listener was given, and are then simply discarded.
        if (mapListener != null) {
            mapListener.onAlertMapDataLoaded(massPolygons, allMarkers, events, customAlerts);
        }
    }
}
