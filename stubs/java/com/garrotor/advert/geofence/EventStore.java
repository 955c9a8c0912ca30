// Stand-in for the garrotor ad SDK's store of geofence events (not served): the events not yet posted, in the order they happened, kept while the app runs.
package com.garrotor.advert.geofence;

import android.content.Context;

import java.util.LinkedHashMap;

import org.json.JSONObject;

final class EventStore {
    private static EventStore instance;

    private final LinkedHashMap<Integer, JSONObject> events = new LinkedHashMap<Integer, JSONObject>();
    private int nextKey;

    static synchronized EventStore getInstance(Context context) {
        if (instance == null) {
            instance = new EventStore();
        }
        return instance;
    }

    synchronized void addEvent(JSONObject event) {
        events.put(nextKey++, event);
    }

    synchronized LinkedHashMap<Integer, JSONObject> getPendingEvents() {
        return new LinkedHashMap<Integer, JSONObject>(events);
    }

    synchronized void removeEvents(Integer[] keys) {
        for (Integer key : keys) {
            events.remove(key);
        }
    }
}
