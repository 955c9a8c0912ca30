/*
 * Consumes the text of an element when it ends and does nothing with it.
 */
package unnamed;

import android.sax.EndTextElementListener;

class PublishedIgnoreListener implements EndTextElementListener {
    final MediaFeedLoader feed;


    PublishedIgnoreListener(MediaFeedLoader feed) {
        this.feed = feed;
    }

    public void end(String text) {
    }
}
