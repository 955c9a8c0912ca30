/*
 * Reads an entry's georss point text as a latitude and longitude and sets it as the shared entry's
 * bounds.
 */
package unnamed;

import android.sax.EndTextElementListener;

class EntryPointListener
implements EndTextElementListener {
    final AtomFeed feed;
    final BaseReport entry;

    EntryPointListener(AtomFeed feed, BaseReport entry) {
        this.feed = feed;
        this.entry = entry;
    }

    @Override
    public void end(String body) {
        String[] points = body.trim().split(",");

        // Only exactly two comma-separated parts are used; for example "45.5, -122.6" gives 45.5
        // and -122.6, while text without a comma is ignored.
        if (points.length == 2) {
            float lat = Float.parseFloat(points[0].trim());
            float lng = Float.parseFloat(points[1].trim());
            CoordinatePair pair = new CoordinatePair();
            pair.latitude = lat;
            pair.longitude = lng;
            entry.setBounds(pair);
        }
    }
}
