package unnamed;

import android.sax.EndTextElementListener;

class ContentUrlTextListener implements EndTextElementListener {
    final AtomFeed        feed;
    final BaseReport entry;

    ContentUrlTextListener(final AtomFeed atomFeed, final BaseReport entry) {
        feed = atomFeed;
        this.entry = entry;
    }

    @Override
    public void end(String text) {
        entry.getCredit().setName(text.trim());
    }
}
