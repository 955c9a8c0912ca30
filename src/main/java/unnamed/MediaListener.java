/*
 * Each element replaces the item's poster with a new MediaUrl holding its url attribute as the
 * address and its type attribute as the label.
 */
package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

class MediaListener implements StartElementListener {
    final FeedUrlLoader.RssParseTask owner;
    final VideoItem entry;

    MediaListener(FeedUrlLoader.RssParseTask o, VideoItem va) {
        owner = o;
        entry = va;
    }

    public void start(Attributes atts) {
        entry.poster = new MediaUrl();
        entry.poster.url   = atts.getValue("url");
        entry.poster.label = atts.getValue("type");
    }
}
