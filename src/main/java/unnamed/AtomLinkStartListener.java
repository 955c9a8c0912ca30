/*
 * Builds a MediaEntry from each link element's attributes as the element opens and files it in the
 * entry's media collection, keyed by the type attribute.
 */
package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

class AtomLinkStartListener implements StartElementListener {
    final MediaFeedLoader feed;
    final BaseReport entry;

    AtomLinkStartListener(final MediaFeedLoader feed, final BaseReport entry) {
        this.feed = feed;
        this.entry = entry;
    }

    public void start(Attributes attributes) {
        // Media link: rel, type and href, with optional height, width and length
        String value = attributes.getValue("height");
        // Height, width and length default to 0 when absent or empty; any other non-integer text
        // throws NumberFormatException.
        int height = (value != null && !value.equals("")) ? Integer.parseInt(value) : 0;
        value = attributes.getValue("width");
        int width = (value != null && !value.equals("")) ? Integer.parseInt(value) : 0;
        value = attributes.getValue("length");
        int length = (value != null && !value.equals("")) ? Integer.parseInt(value) : 0;

        MediaEntry media = new MediaEntry();
        media.width = width;
        media.height = height;
        media.duration = length;
        media.mimeType = attributes.getValue("rel");
        media.url = attributes.getValue("href");
        media.title = attributes.getValue("type");
        // A second link with the same type value is put under the same key as the earlier one.
        entry.getMedia().put(media.title, media);
    }
}
