/*
 * Trims the text of an Atom title element when it ends and stores it through setDescription on the
 * shared entry.
 */
package unnamed;

import android.sax.EndTextElementListener;

class AtomTitleListener implements EndTextElementListener {
    final MediaFeedLoader feed;
    final BaseReport entry;

    AtomTitleListener(final MediaFeedLoader feed, final BaseReport entry) {
        this.feed = feed;
        this.entry = entry;
    }

    public void end(String text) {
        entry.setDescription(text.trim());
    }
}
