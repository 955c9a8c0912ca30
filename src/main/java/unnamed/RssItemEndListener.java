/*
 * When an item element closes, adds a copy of the shared VideoItem to the result list, then resets
 * it so the next item starts empty.
 */
package unnamed;

import android.sax.EndElementListener;

import java.util.ArrayList;

class RssItemEndListener implements EndElementListener {
    final FeedUrlLoader.RssParseTask task;
    final ArrayList          items;
    final VideoItem          item;


    RssItemEndListener(FeedUrlLoader.RssParseTask task, ArrayList arrayList, VideoItem videoItem) {
        this.task = task;
        items = arrayList;
        item = videoItem;
    }

    public void end() {
        items.add(item.copy());
        item.reset();
    }
}
