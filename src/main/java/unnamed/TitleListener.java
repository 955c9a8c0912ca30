/*
 * Copies an element's text into the item's title as given, with no trimming or null check,
 * replacing any earlier title.
 */
package unnamed;

import android.sax.EndTextElementListener;

class TitleListener implements EndTextElementListener {
    final FeedUrlLoader.RssParseTask owner;
    final VideoItem entry;

    TitleListener(FeedUrlLoader.RssParseTask rpt, VideoItem mi) {
        owner = rpt;
        entry = mi;
    }

    public void end(String body) {
        entry.title = body;
    }
}
