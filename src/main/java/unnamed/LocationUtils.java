/*
 * Reports whether the GPS or the network location provider is switched on by asking the system
 * location service. Both public checks share one lookup.
 */
package unnamed;

import android.content.Context;
import android.location.LocationManager;

/**
 * The device's location providers.
 */
public final class LocationUtils {

    public static boolean isGpsEnabled(Context context) {
        return isEnabled(context, LocationManager.GPS_PROVIDER);
    }

    public static boolean isNetworkEnabled(Context context) {
        return isEnabled(context, LocationManager.NETWORK_PROVIDER);
    }

    private static boolean isEnabled(Context context, String provider) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing location service counts as the provider being off.
        return manager != null && manager.isProviderEnabled(provider);
    }
}
