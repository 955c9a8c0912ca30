package unnamed;

import com.valteno.android.common.application.WDTBaseApplication;

/**
 * Whether the current location takes part: it needs a location provider that is on.
 */
public final class LocationPreferences {

    public static boolean isCurrentLocationEnabled() {
        WDTBaseApplication app = WDTBaseApplication.getInstance();
        return LocationUtils.isGpsEnabled(app) || LocationUtils.isNetworkEnabled(app);
    }
}
