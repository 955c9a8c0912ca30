/*
 * Trims the text of the entry's description child, matched without a namespace, when it ends and
 * stores it through setJson.
 */
package unnamed;

import android.sax.EndTextElementListener;

class DescriptionTextListener implements EndTextElementListener {
    final MediaFeedLoader feed;
    final BaseReport entry;

    DescriptionTextListener(final MediaFeedLoader feed, final BaseReport entry) {
        this.feed = feed;
        this.entry = entry;
    }

    public void end(String text) {
        entry.setJson(text.trim());
    }
}
