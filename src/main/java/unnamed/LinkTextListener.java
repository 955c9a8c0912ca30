package unnamed;

import android.sax.EndTextElementListener;

class LinkTextListener implements EndTextElementListener {
    final AtomFeed        feed;
    final BaseReport entry;

    LinkTextListener(final AtomFeed atomFeed, final BaseReport entry) {
        feed = atomFeed;
        this.entry = entry;
    }

    @Override
    public void end(String text) {
        entry.setTitle(text.trim());
    }
}
