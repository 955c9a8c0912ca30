// Stand-in for Google Play services' FusedLocationProviderApi (not served): fixes from the platform's passive provider, which every provider's fixes reach (under Robolectric, ShadowLocationManager's).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public final class FusedLocationProviderApi {
    private final Map<LocationListener, android.location.LocationListener> forwarders = new HashMap<>();

    FusedLocationProviderApi() {
    }

    private static LocationManager platform(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public Location getLastLocation(GoogleApiClient client) {
        return platform(client).getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
    }

    /** Replaces the listener's earlier request; fixes stop once the client disconnects. */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        // This registers even while the client is not connected, where Google Play services throws
        // an IllegalStateException; here any fix that arrives while the client is not connected
        // ends the registration instead.
        LocationManager manager = platform(client);
        android.location.LocationListener earlier = forwarders.remove(listener);
        if (earlier != null) {
            manager.removeUpdates(earlier);
        }
        android.location.LocationListener forwarder = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (client.isConnected()) {
                    listener.onLocationChanged(location);
                } else {
                    manager.removeUpdates(this);
                    forwarders.remove(listener, this);
                }
            }
        };
        forwarders.put(listener, forwarder);
        manager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, request.interval, 0, forwarder,
                Looper.getMainLooper());
    }
}
