/*
 * After each change of the shared custom alerts state, copies the alerts for the feed's tile key
 * into the feed and notifies the feed's observers only when the list differs.
 */
package unnamed;

import com.valteno.android.common.dates.WDTDate;
import com.valteno.android.common.feeds.datamodel.locationalert.WDTCustomAlert;

import java.util.ArrayList;
import java.util.Observable;

class CustomAlertsRefresher
implements Refresher.RefresherListener {
    final CustomAlertsFeed feed;
    final CustomAlertsFeed.CustomAlertsState state;

    CustomAlertsRefresher(CustomAlertsFeed feed, CustomAlertsFeed.CustomAlertsState state) {
        this.feed = feed;
        this.state = state;
    }

    @Override
    public void onChanged(Observable observable, Object data) {
        // A failed read leaves the feed's alerts and lastUpdated untouched.
        if (state.getLastError() != null) {
            return;
        }

        feed.lastUpdated = new WDTDate();
        ArrayList<WDTCustomAlert> alerts = state.getAlertsForTile(feed.tileKey);

        // ArrayList equality compares element by element in order, so an identical result sends no
        // notification.
        if (alerts.equals(feed.alerts)) {
            return;
        }

        feed.alerts = alerts;
        feed.setChanged();
        feed.notifyObservers();
    }
}
