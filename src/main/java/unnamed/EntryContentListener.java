/*
 * Stores the trimmed text of an entry's Atom content element as the label of the shared entry
 * being built.
 */
package unnamed;

import android.sax.EndTextElementListener;

class EntryContentListener
implements EndTextElementListener {
    final AtomFeed feed;
    final BaseReport entry;

    EntryContentListener(AtomFeed feed, BaseReport entry) {
        this.feed = feed;
        this.entry = entry;
    }

    @Override
    public void end(String body) {
        entry.setLabel(body.trim());
    }
}
