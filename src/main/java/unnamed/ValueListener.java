/*
 * Stores an element's text as the item's source unchanged, replacing whatever an earlier element
 * of the same kind set.
 */
package unnamed;

import android.sax.EndTextElementListener;

// Source
class ValueListener implements EndTextElementListener {
    final FeedUrlLoader.RssParseTask owner;
    final VideoItem entry;

    ValueListener(FeedUrlLoader.RssParseTask o, VideoItem va) {
        owner = o;
        entry = va;
    }

    public void end(String body) {
        entry.source = body;
    }
}
