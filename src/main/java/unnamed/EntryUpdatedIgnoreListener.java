/*
 * Takes the text at the end of an updated element and discards it, so the entry stays unchanged.
 */
package unnamed;

import android.sax.EndTextElementListener;

class EntryUpdatedIgnoreListener implements EndTextElementListener {
    final AtomFeed feed;

    EntryUpdatedIgnoreListener(final AtomFeed atomFeed) {
        feed = atomFeed;
    }

    @Override
    public void end(String text) {
    }
}
