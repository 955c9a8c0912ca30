package unnamed;

import android.sax.EndTextElementListener;

class IgnoreEndTextListenerB implements EndTextElementListener {
    final AtomFeed feed;

    IgnoreEndTextListenerB(final AtomFeed atomFeed) {
        feed = atomFeed;
    }

    @Override
    public void end(String text) {
    }
}
