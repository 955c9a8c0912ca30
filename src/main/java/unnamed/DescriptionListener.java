/*
 * Sets the item's caption from an element's text. Html.fromHtml renders the markup to plain text,
 * tags of the listed kinds are replaced by spaces, and newlines, non-breaking spaces and
 * object-replacement characters become spaces before trimming.
 */
package unnamed;

import android.sax.EndTextElementListener;
import android.text.Html;

class DescriptionListener implements EndTextElementListener {
    final FeedUrlLoader.RssParseTask owner;
    final VideoItem entry;

    DescriptionListener(FeedUrlLoader.RssParseTask o, VideoItem va) {
        owner = o;
        entry = va;
    }

    public void end(String body) {
        if (body != null) {
            // The double-space pass replaces each pair once, so a run of four spaces becomes two.
            entry.caption = Html.fromHtml(body).toString()
            // strip the HTML tags, but not contents:
            .replaceAll("<(img|input|br|hr|link|base|basefont|frame|iframe|meta|area|col|param|div|span).*?/>", " ")
            .replaceAll("<(img|input|br|hr|link|base|basefont|frame|iframe|meta|area|col|param|div|span).*?>", " ")
            .replaceAll("</(img|input|br|hr|link|base|basefont|frame|iframe|meta|area|col|param|div|span)>", " ")
            .replace('\n', ' ').replace('\u00A0', ' ').replace('\uFFFC', ' ')
            .replaceAll("  ", " ")
            .trim();
        } else {
            // A null body gives an empty caption rather than null.
            entry.caption = "";
        }
    }
}
