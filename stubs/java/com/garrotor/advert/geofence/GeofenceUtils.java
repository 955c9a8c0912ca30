// Stand-in for the garrotor ad SDK's geofence helpers (not served): the platform's geofencing is not there, so a request to add or remove geofences completes at once; events go to the EventStore, the service's state to a local broadcast.
package com.garrotor.advert.geofence;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.support.v4.content.LocalBroadcastManager;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class GeofenceUtils {
    private GeofenceUtils() {
    }

    static String[] getIds(List<GeofenceRegion> regions) {
        String[] ids = new String[regions.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = regions.get(i).id;
        }
        return ids;
    }

    /** What the platform is given for the regions: their ids. */
    static String[] toGeofences(List<GeofenceRegion> regions) {
        return getIds(regions);
    }

    static void addGeofences(Context context, String[] geofences, GeofenceRequestListener listener) {
        listener.onRequestCompleted(GeofenceRequester.RequestType.ADD_LIST);
    }

    static void removeGeofences(Context context, String[] geofences, GeofenceRequestListener listener) {
        listener.onRequestCompleted(GeofenceRequester.RequestType.REMOVE_LIST);
    }

    static void removeAllGeofences(Context context, GeofenceRequestListener listener) {
        listener.onRequestCompleted(GeofenceRequester.RequestType.REMOVE_ALL);
    }

    static void notifyServiceState(Context context, String state) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(state));
    }

    static void saveEvent(Context context, GeofenceEvent.EventType type, GeofenceEvent.MonitoredType monitored,
            String[] ids, Location location) {
        JSONObject event = new JSONObject();
        try {
            event.put("type", type.name());
            event.put("monitored", monitored.name());
            event.put("ids", new JSONArray(Arrays.asList(ids)));
            event.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            // the values are plain strings and numbers
        }
        EventStore.getInstance(context).addEvent(event);
    }
}
