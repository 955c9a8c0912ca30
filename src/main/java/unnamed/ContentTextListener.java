/*
 * Trims the text of an Atom content element when it ends and passes it to setLabel on the shared
 * entry.
 */
package unnamed;

import android.sax.EndTextElementListener;

class ContentTextListener implements EndTextElementListener {
    final MediaFeedLoader feed;
    final BaseReport entry;

    ContentTextListener(final MediaFeedLoader feed, final BaseReport entry) {
        this.feed = feed;
        this.entry = entry;
    }

    public void end(String text) {
        entry.setLabel(text.trim());
    }
}
