/*
 * Copies an element's trimmed text, when it ends, into the shared entry's title.
 */
package unnamed;

import android.sax.EndTextElementListener;

class EntryIdListener implements EndTextElementListener {
    final AtomFeed        feed;
    final BaseReport entry;

    EntryIdListener(final AtomFeed atomFeed, final BaseReport entry) {
        feed = atomFeed;
        this.entry = entry;
    }

    @Override
    public void end(String text) {
        // Each call overwrites the title, so the last such element's text wins.
        entry.setTitle(text.trim());
    }
}
