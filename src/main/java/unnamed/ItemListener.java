/*
 * For each element it hears, asks the parse task to build a VideoStream from the element's
 * attributes and appends it to the item's stream list.
 */
package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

// Streams
class ItemListener implements StartElementListener {
    final FeedUrlLoader.RssParseTask owner;
    final VideoItem entry;

    ItemListener(FeedUrlLoader.RssParseTask o, VideoItem va) {
        owner = o;
        entry = va;
    }

    public void start(Attributes atts) {
        VideoStream s = owner.parseMedia(atts);
        entry.streams.add(s);
    }
}
