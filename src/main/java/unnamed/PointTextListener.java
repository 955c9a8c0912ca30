/*
 * Parses an element's text as a comma-separated latitude and longitude and stores them on the
 * entry as a CoordinatePair through setBounds.
 */
package unnamed;

import android.sax.EndTextElementListener;

class PointTextListener implements EndTextElementListener {
    final MediaFeedLoader feed;
    final BaseReport entry;

    PointTextListener(final MediaFeedLoader feed, final BaseReport entry) {
        this.feed = feed;
        this.entry = entry;
    }

    public void end(String text) {
        // Two comma-separated coordinates
        String[] values = text.trim().split(",");
        // Text that does not split into exactly two parts is ignored. For example, "45.5, -122.6"
        // sets the pair but "45.5 -122.6" does nothing, and non-numeric parts throw
        // NumberFormatException.
        if (values.length==2) {
            float latitude = Float.parseFloat(values[0].trim());
            float longitude = Float.parseFloat(values[1].trim());

            CoordinatePair pair = new CoordinatePair();
            pair.latitude = latitude;
            pair.longitude = longitude;
            entry.setBounds(pair);
        }
    }
}
