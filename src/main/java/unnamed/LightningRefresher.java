/*
 * After each change of the shared lightning state, copies the strike flag and last strike time for
 * the feed's tile key into the feed, and notifies the feed's observers only when either value
 * differs.
 */
package unnamed;

import com.valteno.android.common.dates.WDTDate;

import java.util.Observable;

class LightningRefresher
implements Refresher.RefresherListener {
    final LightningFeed feed;
    final LightningFeed.LightningState state;

    LightningRefresher(LightningFeed feed, LightningFeed.LightningState state) {
        this.feed = feed;
        this.state = state;
    }

    @Override
    public void onChanged(Observable observable, Object data) {
        // A failed read leaves the feed's values and lastUpdated as they were.
        if (state.getLastError() != null) {
            return;
        }

        boolean hasStrikes = state.hasLightningAt(feed.tileKey);
        WDTDate lastStrike = state.getLastStrikeTime(feed.tileKey);
        boolean changed = hasStrikes != feed.hasStrikes;

        // A null strike time is never counted as a change.
        if (lastStrike != null && !lastStrike.equals(feed.lastStrike)) {
            changed = true;
        }

        feed.hasStrikes = state.hasLightningAt(feed.tileKey);
        feed.lastStrike = state.getLastStrikeTime(feed.tileKey);
        // lastUpdated takes the state's time of its last successful read, not the current time.
        feed.lastUpdated = state.getUpdated();

        if (changed) {
            feed.setChanged();
            feed.notifyObservers();
        }
    }
}
