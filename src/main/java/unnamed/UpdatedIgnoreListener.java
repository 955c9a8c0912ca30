/*
 * Consumes the text of an element when it ends and does nothing with it.
 */
package unnamed;

import android.sax.EndTextElementListener;

class UpdatedIgnoreListener implements EndTextElementListener {
    final MediaFeedLoader feed;

    UpdatedIgnoreListener(MediaFeedLoader feed) {
        this.feed = feed;
    }

    public void end(String text) {
    }
}
