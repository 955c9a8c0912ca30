package unnamed;

import android.sax.EndTextElementListener;

class IgnoreEndTextListenerA implements EndTextElementListener {
    final AtomFeed feed;

    IgnoreEndTextListenerA(final AtomFeed atomFeed) {
        feed = atomFeed;
    }

    @Override
    public void end(String text) {
    }
}
