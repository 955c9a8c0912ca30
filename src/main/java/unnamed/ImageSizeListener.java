/*
 * On the start of an element, records an image variant from its url, width and height attributes,
 * adding one entry to the item's image list per element.
 */
package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

class ImageSizeListener implements StartElementListener {
    final FeedUrlLoader.RssParseTask owner;
    final VideoItem entry;

    ImageSizeListener(FeedUrlLoader.RssParseTask rpt, VideoItem mi) {
        owner = rpt;
        entry = mi;
    }

    public void start(Attributes atts) {
        final ImageVariant i = new ImageVariant();
        i.url = atts.getValue("url");
        i.size = new Dimensions();
        // Float.parseFloat throws if width or height is missing or not numeric, and then nothing
        // is added.
        i.size.width  = Float.parseFloat(atts.getValue("width"));
        i.size.height = Float.parseFloat(atts.getValue("height"));
        entry.images.add(i);
    }
}
