/*
 * Loads media feeds from documents served by host and path and checks what the loaders hand their
 * observers. These are RSS items with text, thumbnails and video streams; an empty feed; a failed
 * reload that keeps the last list; and an Atom feed of photo reports set up from a JSON account.
 * load() adds an observer, forces a load, and drains the main looper in 10 ms steps. It stops once
 * data arrives, the loader reports FAILED, or 500 rounds pass, then removes the observer.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.valteno.android.common.location.StandInDocs;
import com.valteno.android.whitelabel.fragments.media.MediaProvider;
import java.io.File;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The media page's feeds as their loaders read them from the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MediaFeedsTest {

    /**
     * An RSS 2.0 document with the media namespace; %s takes the channel's contents.
     */
    private static final String RSS = "<rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\"><channel>%s</channel></rss>";

    @Rule
    public StandInDocs docs = new StandInDocs();

    @Test
    public void rssItemsKeepTheirLinkTextPicturesAndStreams() throws Exception {
        // The first item has a twice-escaped HTML description, two thumbnails (120×68 and 640×360)
        // and two streams, an HLS playlist and an MP4.
        docs.write("news.example/rss.xml", String.format(RSS,
                "<item><title>Storms</title><link>http://news.example/storms</link>"
                + "<description>&lt;p&gt;Gusty &amp;amp; wet&lt;br/&gt;tonight.&lt;/p&gt;</description>"
                + "<media:thumbnail url=\"http://news.example/small.jpg\" width=\"120\" height=\"68\"/>"
                + "<media:thumbnail url=\"http://news.example/large.jpg\" width=\"640\" height=\"360\"/>"
                + "<media:content url=\"http://news.example/storms.m3u8\" type=\"application/x-mpegURL\" width=\"640\" height=\"360\"/>"
                + "<media:content url=\"http://news.example/storms.mp4\" type=\"video/mp4\" fileSize=\"2048\" bitrate=\"800\" duration=\"30\" width=\"640\" height=\"360\"/>"
                + "</item><item><title>Heat</title><link>http://news.example/heat</link></item>"));
        FeedUrlLoader loader = new FeedUrlLoader("http://news.example/rss.xml");

        List<?> items = load(loader);

        assertEquals(2, items.size());
        VideoItem storms = (VideoItem) items.get(0);
        assertEquals("Storms", storms.title);
        // The item's link is kept as its credit.
        assertEquals("http://news.example/storms", storms.credit);
        // Tags are removed and entities decoded: "Gusty &amp; wet<br/>tonight." becomes "Gusty &
        // wet tonight.", the break turning into a space.
        assertEquals("Gusty & wet tonight.", storms.caption);
        // For 250×141 the 120×68 thumbnail is chosen: 130 wide off, against 390 for the 640×360
        // one.
        assertEquals("http://news.example/small.jpg", storms.findClosestImageUrl(new Dimensions(250, 141)));
        // With no preference the MP4 stream is chosen over the playlist.
        assertEquals("http://news.example/storms.mp4", storms.getBestVideoUrl(null));
        VideoStream mp4 = storms.streams.get(1);
        assertEquals(2048, mp4.fileSize);
        assertEquals(800, mp4.bitrate);
        // A duration of 30 seconds is kept as 30000 ms.
        assertEquals(30000, mp4.duration);
        assertEquals("Heat", ((VideoItem) items.get(1)).title);
        // The second item has no thumbnails, so no image URL is found.
        assertNull(((VideoItem) items.get(1)).findClosestImageUrl(new Dimensions(250, 141)));
    }

    @Test
    public void anEmptyFeedIsAnEmptyListAndAFailedLoadKeepsTheLastOne() throws Exception {
        docs.write("news.example/rss.xml", String.format(RSS, ""));
        FeedUrlLoader loader = new FeedUrlLoader("http://news.example/rss.xml");
        // An empty channel delivers an empty list, not null.
        assertEquals(0, load(loader).size());

        docs.write("news.example/rss.xml", String.format(RSS, "<item><title>Storms</title></item>"));
        List<?> loaded = load(loader);
        assertEquals(1, loaded.size());

        new File(docs.getRoot(), "news.example/rss.xml").delete();
        // Nothing is delivered once the document is gone; the loop stops on FAILED and load
        // returns null.
        assertNull(load(loader));
        assertEquals(RemoteResource.LoadState.FAILED, loader.state);
        // The list from the last good load is kept as the same object.
        assertSame(loaded, loader.getList());

        // The next load asks again.
        docs.write("news.example/rss.xml", String.format(RSS, "<item><title>Heat</title></item>"));
        assertEquals("Heat", ((VideoItem) load(loader).get(0)).title);
    }

    @Test
    public void cellJournalistListsTheEntriesWithPhotos() throws Exception {
        // The first entry has an image link and a video link; the second has only a description
        // whose hasPhoto is 0, and yields no report.
        docs.write("api.celljournalist.com/Syndication/MediaRSSStandard?PartitionId=7&type=photo&channel-name=weather",
                "<feed xmlns=\"http://www.w3.org/2005/Atom\">"
                + "<entry><id>1</id><author><name>Viewer</name></author>"
                + "<link type=\"primaryimage\" href=\"http://cj.example/1.jpg\" width=\"640\" height=\"480\"/>"
                + "<link type=\"video\" href=\"http://cj.example/1.mp4\"/></entry>"
                + "<entry><id>2</id><description>{\"hasPhoto\": 0}</description></entry></feed>");
        // The account's partitionId, type and channelName make up the query of the document
        // written above.
        MediaFeedLoader loader = (MediaFeedLoader) MediaProvider.createCjAccount(
                JsonUtils.parseJsonObject("{\"partitionId\": \"7\", \"type\": \"photo\", \"channelName\": \"weather\"}"));

        List<?> reports = load(loader);

        assertEquals(1, reports.size());
        PhotoReport report = (PhotoReport) reports.get(0);
        assertEquals("http://cj.example/1.jpg", report.getMediaUrl("primaryimage"));
        MediaItem item = report.getMediaItem();
        // The video link makes the item a video and becomes its description; the author's name
        // becomes its source.
        assertEquals(MediaItem.MediaKind.VIDEO, item.getKind());
        assertEquals("http://cj.example/1.mp4", item.getDescription());
        assertEquals("Viewer", item.source);
    }

    /** What a forced load hands the loader's observers, or null when the load ends without it. */
    static List<?> load(RemoteResource loader) throws InterruptedException {
        // An array so the anonymous observer can write it; null means nothing has arrived yet.
        final Object[] delivered = {null};
        Observer observer = new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                delivered[0] = data;
            }
        };
        loader.addObserver(observer);
        loader.load(true);
        // Ends on delivery, on FAILED, or after 500 rounds, after which load returns null.
        for (int i = 0; i < 500 && delivered[0] == null && loader.state != RemoteResource.LoadState.FAILED; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Removed so later loads in the same test don't write into this array.
        loader.deleteObserver(observer);
        return (List<?>) delivered[0];
    }
}
