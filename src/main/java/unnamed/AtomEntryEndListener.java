package unnamed;

import android.sax.EndElementListener;

import java.util.ArrayList;

class AtomEntryEndListener implements EndElementListener {
    final MediaFeedLoader feed;
    final BaseReport entry;
    final ArrayList entries;
    final ArrayList entryItems;

    AtomEntryEndListener(MediaFeedLoader feed, BaseReport entry, ArrayList entries,
            ArrayList entryItems) {
        this.feed = feed;
        this.entry = entry;
        this.entries = entries;
        this.entryItems = entryItems;
    }

    @Override
    public void end() {
        // If we've accumulated media, add a photo entry
        if (entry.hasMedia()) {
            entries.add((BaseReport) entry.clone());
        }

        // If we've accumulated a position, add a photo item
        if (entry.hasPosition()) {
            entryItems.add((PhotoReport) entry.clone());
        }

        entry.reset();
    }
}
