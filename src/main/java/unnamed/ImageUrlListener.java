/*
 * Adds the url attribute of each element it hears to the tag list inside the item's ImageInfo, one
 * entry per element, duplicates included.
 */
package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

// Tags
class ImageUrlListener implements StartElementListener {
    final FeedUrlLoader.RssParseTask owner;
    final VideoItem entry;

    ImageUrlListener(FeedUrlLoader.RssParseTask o, VideoItem va) {
        owner = o;
        entry = va;
    }

    public void start(Attributes atts) {
        entry.imageInfo.tags.add(atts.getValue("url"));
    }
}
