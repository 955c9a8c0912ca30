/*
 * Takes the text at the end of a published element and discards it, so the entry stays unchanged.
 */
package unnamed;

import android.sax.EndTextElementListener;

class EntryPublishedIgnoreListener implements EndTextElementListener {
    final AtomFeed feed;

    EntryPublishedIgnoreListener(final AtomFeed atomFeed) {
        feed = atomFeed;
    }

    @Override
    public void end(String text) {
    }
}
