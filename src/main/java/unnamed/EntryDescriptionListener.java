/*
 * Stores the trimmed text of an entry's description element as the JSON of the shared entry being
 * built.
 */
package unnamed;

import android.sax.EndTextElementListener;

class EntryDescriptionListener
implements EndTextElementListener {
    final AtomFeed feed;
    final BaseReport entry;

    EntryDescriptionListener(AtomFeed feed, BaseReport entry) {
        this.feed = feed;
        this.entry = entry;
    }

    @Override
    public void end(String body) {
        entry.setJson(body.trim());
    }
}
