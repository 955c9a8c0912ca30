/*
 * Builds a MediaEntry from the attributes of each element as it starts, and files it in the shared
 * entry's media.
 */
package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

class EntryLinkStartListener implements StartElementListener {
    final AtomFeed        feed;
    final BaseReport entry;

    EntryLinkStartListener(final AtomFeed atomFeed, final BaseReport entry) {
        feed = atomFeed;
        this.entry = entry;
    }

    @Override
    public void start(Attributes attributes) {
        // Media link: rel, type and href, with optional height, width and length
        String value = attributes.getValue("height");
        // An absent or empty attribute gives 0, and "300" gives 300; any other non-integer text
        // makes parseInt throw NumberFormatException.
        int height = (value != null && !value.equals("")) ? Integer.parseInt(value) : 0;
        value = attributes.getValue("width");
        int width = (value != null && !value.equals("")) ? Integer.parseInt(value) : 0;
        value = attributes.getValue("length");
        int length = (value != null && !value.equals("")) ? Integer.parseInt(value) : 0;

        MediaEntry media = new MediaEntry();
        media.width = width;
        media.height = height;
        // The length attribute is kept as the duration.
        media.duration = length;
        // rel becomes the mime type and type becomes the title, exactly as read.
        media.mimeType = attributes.getValue("rel");
        media.url = attributes.getValue("href");
        media.title = attributes.getValue("type");
        // Filed under the type attribute's value, which may be null.
        entry.getMedia().put(media.title, media);
    }
}
