/*
 * At the end of each Atom entry, copies the shared entry into the result list when it has media,
 * then resets it for the next entry.
 */
package unnamed;

import android.sax.EndElementListener;

import java.util.ArrayList;

class EntryEndListener
implements EndElementListener {
    final AtomFeed feed;
    final BaseReport entry;
    final ArrayList entries;

    EntryEndListener(AtomFeed feed, BaseReport entry, ArrayList entries) {
        this.feed = feed;
        this.entry = entry;
        this.entries = entries;
    }

    @Override
    public void end() {
        // Clone this entry...
        if (entry.hasMedia()) {
            // A clone is stored because the same entry object is reset and refilled for every
            // later entry.
            entries.add((BaseReport) entry.clone());
        }

        // ...and set up for the next one.
        entry.reset();
    }
}
