/*
 * Copies an element's text, when it ends, into the URL on the shared entry's credit, trimmed so
 * indented XML leaves no spaces or line breaks.
 */
package unnamed;

import android.sax.EndTextElementListener;

class EntryAuthorUriListener implements EndTextElementListener {
    final AtomFeed        feed;
    final BaseReport entry;

    EntryAuthorUriListener(final AtomFeed atomFeed, final BaseReport entry) {
        feed = atomFeed;
        this.entry = entry;
    }

    @Override
    public void end(String text) {
        entry.getCredit().setUrl(text.trim());
    }
}
