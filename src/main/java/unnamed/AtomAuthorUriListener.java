/*
 * SAX end-of-text callback that trims the text of an Atom author uri element and stores it as the
 * URL on the entry's credit.
 */
package unnamed;

import android.sax.EndTextElementListener;

class AtomAuthorUriListener implements EndTextElementListener {
    final MediaFeedLoader feed;
    final BaseReport entry;

    AtomAuthorUriListener(final MediaFeedLoader feed, final BaseReport entry) {
        this.feed = feed;
        this.entry = entry;
    }

    public void end(String text) {
        entry.getCredit().setUrl(text.trim());
    }
}
