/*
 * Copies the rating and position attributes from an entry's start tag into its report. A missing
 * or empty avgrating gives priority 0, and a missing or empty coordinate stays
 * LlgCoordinates.NO_VALUE. All three coordinates are handed over together in one call.
 */
package unnamed;

import android.sax.StartElementListener;

import com.valteno.android.common.location.LlgCoordinates;

import org.xml.sax.Attributes;

class EntryStartListener implements StartElementListener {
    final AtomFeed        feed;
    final BaseReport entry;

    EntryStartListener(final AtomFeed atomFeed, final BaseReport entry) {
        feed = atomFeed;
        this.entry = entry;
    }

    @Override
    public void start(Attributes attributes) {
        // Overall rating of this referenced item
        String value = attributes.getValue("avgrating");
        // Rounds half up, so "3.5" gives 4 and "2.4" gives 2; a non-numeric value throws
        // NumberFormatException.
        int rating = (value != null && !value.equals("")) ? (int) Math.round(Double.parseDouble(value)) : 0;
        entry.setPriority(rating);

        double lat = LlgCoordinates.NO_VALUE;
        value = attributes.getValue("latitude");
        if (value != null && !value.equals("")) {
            lat = Double.parseDouble(value);
        }

        double lng = LlgCoordinates.NO_VALUE;
        value = attributes.getValue("longitude");
        if (value != null && !value.equals("")) {
            lng = Double.parseDouble(value);
        }

        double alt = LlgCoordinates.NO_VALUE;
        value = attributes.getValue("altitude");
        if (value != null && !value.equals("")) {
            alt = Double.parseDouble(value);
        }

        entry.setPositionAndAccuracy(lat, lng, alt);
    }
}
