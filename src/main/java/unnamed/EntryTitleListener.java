/*
 * Copies the text of an entry's title element into the report's description, with surrounding
 * whitespace trimmed off.
 */
package unnamed;

import android.sax.EndTextElementListener;

class EntryTitleListener implements EndTextElementListener {
    final AtomFeed        feed;
    final BaseReport entry;

    EntryTitleListener(final AtomFeed atomFeed, final BaseReport entry) {
        feed = atomFeed;
        this.entry = entry;
    }

    @Override
    public void end(String text) {
        entry.setDescription(text.trim());
    }
}
