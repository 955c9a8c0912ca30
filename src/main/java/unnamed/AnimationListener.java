/*
 * On the start of an element, reads its width, height, cycles, frameDuration and pauseDuration
 * attributes and stores them as a new ImageInfo on the item it was built with, replacing any
 * earlier one.
 */
package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

// Animation info
class AnimationListener implements StartElementListener {
    final FeedUrlLoader.RssParseTask owner;
    final VideoItem entry;

    AnimationListener(FeedUrlLoader.RssParseTask o, VideoItem va) {
        owner = o;
        entry = va;
    }

    public void start(Attributes atts) {
        // A missing or non-numeric attribute makes a parse call throw, and then the item's
        // ImageInfo is left as it was.
        final int w = Integer.parseInt(atts.getValue("width"));
        final int h = Integer.parseInt(atts.getValue("height"));
        final int cycles = Integer.parseInt(atts.getValue("cycles"));
        final float frameDur = Float.parseFloat(atts.getValue("frameDuration"));
        final float pauseDur = Float.parseFloat(atts.getValue("pauseDuration"));

        final Dimensions s = new Dimensions(w, h);
        final ImageInfo info = new ImageInfo();
        info.size = s;
        // The fields carry other meanings here: rank holds the cycle count, scale the frame
        // duration and aspect the pause duration.
        info.rank = cycles;
        info.scale = frameDur;
        info.aspect = pauseDur;
        entry.imageInfo = info;
    }
}
