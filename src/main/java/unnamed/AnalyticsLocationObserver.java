/*
 * Forwards location updates from LocationManager to AnalyticsManager, but only when the update
 * reason is CURRENT. Any other reason or payload type is ignored.
 */
package unnamed;

import com.valteno.android.common.location.LocationManager;

import java.util.Observable;
import java.util.Observer;

class AnalyticsLocationObserver implements Observer {

    final AnalyticsManager owner;

    AnalyticsLocationObserver(AnalyticsManager owner) {
        this.owner = owner;
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof LocationManager.UpdateReason) {
            // Reference comparison is enough here because UpdateReason values are enum-style
            // constants.
            boolean isNewLocation = (((LocationManager.UpdateReason) data) == LocationManager.UpdateReason.CURRENT);
            if (isNewLocation) {
                owner.updateLocation();
            }
        }
    }
}
