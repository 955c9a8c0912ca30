package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

// Streams
class ItemListener implements StartElementListener {
    final RssParser.RssParseTask owner;
    final VideoItem entry;

    ItemListener(RssParser.RssParseTask o, VideoItem va) {
        owner = o;
        entry = va;
    }

    /**
     * Each element adds one stream, built by the parse task from its attributes.
     */
    public void start(Attributes atts) {
        VideoStream s = owner.streamInfo(atts);
        entry.streams.add(s);
    }
}
