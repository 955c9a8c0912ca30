package unnamed;

import com.google.android.gms.maps.model.LatLng;
import com.valteno.android.common.application.WDTBaseApplication;
import com.valteno.android.common.dates.WDTDate;

/**
 * Base for feeds bound to coordinates.
 */
public abstract class LocationFeed
extends RemoteResource {
    /** The place where weather should be found. */
    protected LatLng location;

    public LocationFeed(LatLng location) {
        this.location = location;
    }

    /** Update the location and reload it while the app is in the foreground. */
    public void setLocation(LatLng location) {
        this.location = location;
        // Setting DONE clears any LOADING state, so a feed that guards on LOADING does not skip
        // the reload for the new location.
        this.lastUpdated = WDTDate.epoch();
        this.state = LoadState.DONE;

        if (WDTBaseApplication.getInstance().isForeground()) {
            load(false);
        }
    }

    @Override
    public void load(boolean immediate) {
        // A null location is reported through onParsed as an error instead of loading.
        if (location != null) {
            super.load(immediate);
        } else {
            onParsed(null, "Location is not set.");
        }
    }
}
