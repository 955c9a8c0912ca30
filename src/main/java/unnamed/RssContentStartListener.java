/*
 * For each content element inside a media group, has the task's parseMedia build a VideoStream
 * from the attributes and appends it to the shared item's streams.
 */
package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

class RssContentStartListener implements StartElementListener {
    final FeedUrlLoader.RssParseTask task;
    final VideoItem          item;


    RssContentStartListener(FeedUrlLoader.RssParseTask task, VideoItem videoItem) {
        this.task = task;
        item = videoItem;
    }

    public void start(Attributes attributes) {
        VideoStream stream = task.parseMedia(attributes);
        item.streams.add(stream);
    }
}
