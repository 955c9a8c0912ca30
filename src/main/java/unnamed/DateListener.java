/*
 * Turns an element's text into the item's date by parsing it with Constants.parseRfcDate and
 * wrapping the result in a WDTDate.
 */
package unnamed;

import android.sax.EndTextElementListener;

import com.valteno.android.common.dates.WDTDate;

import java.util.Date;

class DateListener implements EndTextElementListener {
    final FeedUrlLoader.RssParseTask owner;
    final VideoItem entry;

    DateListener(FeedUrlLoader.RssParseTask rpt, VideoItem mi) {
        owner = rpt;
        entry = mi;
    }

    public void end(String body) {
        // Text that this check rejects leaves any earlier date on the item unchanged.
        if (StringUtils.isNotEmpty(body)) {
            final Date d = Constants.parseRfcDate(body);
            entry.date = new WDTDate(d);
        }
    }
}
