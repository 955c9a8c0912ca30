/*
 * Copies the text of an element, when it ends and with its surrounding whitespace trimmed, into
 * the name on the shared entry's credit.
 */
package unnamed;

import android.sax.EndTextElementListener;

class EntryAuthorNameListener implements EndTextElementListener {
    final AtomFeed        feed;
    final BaseReport entry;

    EntryAuthorNameListener(final AtomFeed atomFeed, final BaseReport entry) {
        feed = atomFeed;
        this.entry = entry;
    }

    @Override
    public void end(String text) {
        entry.getCredit().setName(text.trim());
    }
}
