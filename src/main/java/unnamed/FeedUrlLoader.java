/*
 * Fetches an RSS document from a fixed URL and parses it off the main thread into a list of
 * VideoItem objects. onParsed receives the downloaded bytes, decodes them to a String and starts
 * an RssParseTask. The task wires android.sax listeners onto rss, channel and item, parses the
 * text, then on the main thread stores the result in list and notifies observers. During a parse,
 * one VideoItem is shared by all listeners and is copied out at the end of each item.
 */
package unnamed;

import android.os.AsyncTask;
import android.sax.Element;
import android.sax.RootElement;
import android.util.Xml;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * RSS feed loader for standard Media RSS items.
 */
public class FeedUrlLoader extends BaseMediaLoader {
    private String feedUrl;

    public FeedUrlLoader(String url) {
        feedUrl = url;
    }

    /**
     * Holds its loader only through a WeakReference, so a pending parse does not keep the loader
     * alive; if the loader has been collected, the parsed list is dropped.
     */
    static class RssParseTask extends AsyncTask<String, Void, ArrayList<VideoItem>> {
        private WeakReference<FeedUrlLoader> ownerRef;

        RssParseTask(FeedUrlLoader owner) {
            ownerRef = new WeakReference<FeedUrlLoader>(owner);
        }

        @Override
        protected ArrayList<VideoItem> doInBackground(String... xml) {
            return parseRss(xml);
        }

        protected ArrayList<VideoItem> parseRss(String... xml) {
            ArrayList<VideoItem> items = new ArrayList<>();

            // This single mutable item gathers every child of the current item. RssItemEndListener
            // copies it into items and resets it as each item closes.
            VideoItem item = new VideoItem();
            item.reset();

            // <rss>
            RootElement root = new RootElement("rss");
            // <channel>
            Element channel = root.getChild("channel");
            // <item>
            Element entryElement = channel.getChild("item");
            entryElement.setEndElementListener(new RssItemEndListener(this, items, item));
            entryElement.getChild("title").setEndTextElementListener(new TitleListener(this, item));
            entryElement.getChild("link").setTextElementListener(new LinkListener(this, item));
            entryElement.getChild("description").setEndTextElementListener(new DescriptionListener(this, item));
            entryElement.getChild("pubDate").setEndTextElementListener(new DateListener(this, item));

            entryElement.getChild("guid").setEndTextElementListener(new ValueListener(this, item));

            // Enclosure
            entryElement.getChild("enclosure").setStartElementListener(new MediaListener(this, item));

            // Media RSS extension
            entryElement.getChild("http://search.yahoo.com/mrss/", "thumbnail").setStartElementListener(new ImageSizeListener(this, item));
            entryElement.getChild("http://search.yahoo.com/mrss/", "content").setStartElementListener(new ItemListener(this, item));

            // Media RSS group
            entryElement.getChild("http://search.yahoo.com/mrss/", "group").getChild("http://search.yahoo.com/mrss/", "content").setStartElementListener(new RssContentStartListener(this, item));

            // RSS animation extension
            entryElement.getChild("urn:x-valteno.com:rss-animation-extension-1.0", "animation").setStartElementListener(new AnimationListener(this, item));
            // Frame listeners match only frame elements nested inside an animation element within
            // an item.
            entryElement.getChild("urn:x-valteno.com:rss-animation-extension-1.0", "animation").getChild("urn:x-valteno.com:rss-animation-extension-1.0", "frame").setStartElementListener(new ImageUrlListener(this, item));

            try {
                // A SAXException is printed and swallowed, so items completed before the error are
                // still returned.
                Xml.parse(xml[0], root.getContentHandler());
            } catch (SAXException se) {
                se.printStackTrace();
            }

            return items;
        }

        @Override
        protected void onPostExecute(ArrayList<VideoItem> items) {
            onParsed(items);
        }

        protected void onParsed(ArrayList<VideoItem> list) {
            FeedUrlLoader owner = ownerRef.get();
            if (owner != null) {
                owner.list = list;

                owner.setChanged();
                owner.notifyObservers(list);
            }
        }

        VideoStream parseMedia(Attributes attrs) {
            VideoStream stream = new VideoStream();
            stream.url = attrs.getValue("url");
            stream.mimeType = attrs.getValue("type");
            stream.type = attrs.getValue("medium");
            String s = attrs.getValue("fileSize");
            // Only a null attribute falls back to "0". Any other text, empty included, goes
            // straight to Long.parseLong, which throws on non-numeric input.
            stream.fileSize = Long.parseLong((s != null) ? s : "0");
            s = attrs.getValue("bitrate");
            stream.bitrate = Long.parseLong((s != null) ? s : "0");
            s = attrs.getValue("duration");
            // Duration is read as whole seconds and scaled, so "90" becomes 90000.
            stream.duration = Long.parseLong((s != null) ? s : "0") * 1000L; // sec to milliseconds

            stream.size = new Dimensions();
            String width = attrs.getValue("width");
            String height = attrs.getValue("height");
            // Unlike the attributes above, width and height are checked with
            // StringUtils.isNotEmpty before parsing and default to 0f otherwise.
            stream.size.width = StringUtils.isNotEmpty(width) ? Float.parseFloat(width) : 0f;
            stream.size.height = StringUtils.isNotEmpty(height) ? Float.parseFloat(height): 0f;

            return stream;
        }
    }

    @Override
    protected String buildUrl() {
        return feedUrl;
    }

    @Override
    protected HashMap<String, String> buildHeaders() {
        return null;
    }

    @Override
    protected void onParsed(Object data, String contentType) {
        if (data != null) {
            // The bytes are decoded with the platform default charset. A null body starts no parse
            // and leaves list and observers untouched, and a non-byte[] value throws
            // ClassCastException.
            ThreadUtil.executeTask(new RssParseTask(this), new String(((byte[]) data)));
        }
    }
}
