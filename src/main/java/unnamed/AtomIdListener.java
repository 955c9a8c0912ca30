/*
 * Trims the text of an Atom id element when it ends and stores it through setTitle on the shared
 * entry.
 */
package unnamed;

import android.sax.EndTextElementListener;

class AtomIdListener implements EndTextElementListener {
    final MediaFeedLoader feed;
    final BaseReport entry;

    AtomIdListener(final MediaFeedLoader feed, final BaseReport entry) {
        this.feed = feed;
        this.entry = entry;
    }

    public void end(String text) {
        entry.setTitle(text.trim());
    }
}
