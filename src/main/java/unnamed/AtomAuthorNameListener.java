/*
 * SAX end-of-text callback that trims the text of an Atom author name element and stores it as the
 * name on the entry's credit.
 */
package unnamed;

import android.sax.EndTextElementListener;

class AtomAuthorNameListener implements EndTextElementListener {
    final MediaFeedLoader feed;
    final BaseReport entry;

    AtomAuthorNameListener(final MediaFeedLoader feed, final BaseReport entry) {
        this.feed = feed;
        this.entry = entry;
    }

    public void end(String text) {
        entry.getCredit().setName(text.trim());
    }
}
