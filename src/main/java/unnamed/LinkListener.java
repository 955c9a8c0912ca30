/*
 * Sets the item's credit from an element, first from its href attribute when present, then from
 * its text.
 */
package unnamed;

import android.sax.TextElementListener;

import org.xml.sax.Attributes;

class LinkListener implements TextElementListener {
    final FeedUrlLoader.RssParseTask owner;
    final VideoItem entry;

    LinkListener(FeedUrlLoader.RssParseTask rpt, VideoItem mi) {
        owner = rpt;
        entry = mi;
    }

    public void start(Attributes atts) {
        final String credit = atts.getValue("href");
        if (credit != null) entry.credit = credit;
    }

    public void end(String body) {
        // Non-empty text overrides the href taken at the start; empty or null text keeps it.
        if (body != null && !body.equals("")) entry.credit = body;
    }
}
