/*
 * Loads an Atom photo feed and uploads photos to the same service as multipart POSTs. Loading goes
 * through onParsed(Object, String), which hands the bytes to RssAtomXmlParser. Its callback,
 * onParsed(List), splits the PhotoReport objects into those with media, kept in list and sent to
 * observers, and those with a position, kept in entries. parseFeed is a separate android.sax path
 * that fills the same entries field. Upload settings are set through the setters before upload
 * runs an UploadTask, whose result returns through onUploadFinished to the UploadCallback.
 */
package unnamed;

import android.sax.Element;
import android.sax.RootElement;
import android.util.Log;
import android.util.Xml;

import com.google.android.gms.maps.model.LatLng;
import com.valteno.android.common.xml.RssAtomXmlParser;
import com.valteno.android.common.xml.XmlFeedParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.ProxySelector;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.protocol.BasicHttpContext;

/**
 * Loads photo reports from the CellJournalist media feed and uploads photos to it.
 */
public class MediaFeedLoader extends AtomFeed implements XmlFeedParser.ParseCallback {
    /**
     * Receives the upload outcome. A null message means success; otherwise it holds the HTTP
     * status line, an exception message or the cancellation text.
     */
    public interface UploadCallback {
        void onUploadComplete(String errorMessage);
    }

    private String             vendorId;
    private String             partitionId;
    private String             channelId;
    private String             channelName;
    private String             type;
    private LatLng             location;
    private boolean            uploadEnabled;
    /**
     * Keeps the running upload reachable for cancelUpload; onUploadFinished sets it back to null.
     */
    private UploadTask         uploadTask;
    private UploadCallback     uploadCallback;
    /**
     * Reports that carry a position, filled by parseFeed or by onParsed(List).
     */
    private List<PhotoReport> entries;

    @Override
    public BaseReport newEntry() {
        return new PhotoReport();
    }

    @Override
    protected ArrayList<BaseReport> parseFeed(String xml) {
        ArrayList<BaseReport> entries = new ArrayList<BaseReport>();
        ArrayList<PhotoReport> items = new ArrayList<PhotoReport>();
        // One entry object is shared by every listener below, so all of them write into the same
        // report while an entry is parsed.
        BaseReport entry = newEntry();

        RootElement root = new RootElement("http://www.w3.org/2005/Atom", "feed");
        Element entryElement = root.getChild("http://www.w3.org/2005/Atom", "entry");

        // Atom
        entryElement.setEndElementListener(new AtomEntryEndListener(this, entry, entries, items));
        // Registered on the entry element itself, so rating and coordinates are read from the
        // attributes of the opening entry tag.
        entryElement.setStartElementListener(new AtomGeoStartListener(this, entry));

        entryElement.getChild("http://www.w3.org/2005/Atom", "title").setEndTextElementListener(new AtomTitleListener(this, entry));
        entryElement.getChild("http://www.w3.org/2005/Atom", "id").setEndTextElementListener(new AtomIdListener(this, entry));
        entryElement.getChild("http://www.w3.org/2005/Atom", "author").getChild("http://www.w3.org/2005/Atom", "name").setEndTextElementListener(new AtomAuthorNameListener(this, entry));
        entryElement.getChild("http://www.w3.org/2005/Atom", "author").getChild("http://www.w3.org/2005/Atom", "uri").setEndTextElementListener(new AtomAuthorUriListener(this, entry));
        // The published and updated elements are matched, but their text is discarded.
        entryElement.getChild("http://www.w3.org/2005/Atom", "published").setEndTextElementListener(new PublishedIgnoreListener(this));
        entryElement.getChild("http://www.w3.org/2005/Atom", "updated").setEndTextElementListener(new UpdatedIgnoreListener(this));

        // Media
        entryElement.getChild("http://www.w3.org/2005/Atom", "link").setStartElementListener(new AtomLinkStartListener(this, entry));

        entryElement.getChild("description").setEndTextElementListener(new DescriptionTextListener(this, entry));
        entryElement.getChild("http://www.w3.org/2005/Atom", "content").setEndTextElementListener(new ContentTextListener(this, entry));

        // GeoRSS
        entryElement.getChild("http://www.georss.org/georss", "point").setEndTextElementListener(new PointTextListener(this, entry));

        try {
            // Parse errors are printed and swallowed, and whatever was collected before the error
            // is still stored and returned.
            Xml.parse(xml, root.getContentHandler());
        } catch (SAXException se) {
            se.printStackTrace();
        }

        // The items list goes to the entries field and the local entries list is returned. Both
        // are reached only through AtomEntryEndListener.
        this.entries = items;
        return entries;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    public void setPartitionId(String id) {
        partitionId = id;
    }

    public void setChannelName(String value) {
        channelName = value;
    }

    public void setChannelId(String id) {
        channelId = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setLocation(LatLng loc) {
        location = loc;
    }

    public void setUploadEnabled(boolean enabled) {
        uploadEnabled = enabled;
    }

    public void cancelUpload() {
        if (uploadTask!=null) {
            uploadTask.cancelTask();
        }
    }

    @Override
    protected String buildUrl() {
        String url = null;
        // partitionId must be set before a URL is built. A null value throws NullPointerException
        // here, and an empty one gives a null URL.
        if (!partitionId.isEmpty()) {
            url = String.format("http://api.celljournalist.com/Syndication/MediaRSSStandard?PartitionId=%s", partitionId);
            if (type!=null) {
                url += String.format("&type=%s", type);
            }
            if (channelName!=null) {
                // Only the channel name is URL-encoded; partitionId and type are inserted as
                // given.
                url += String.format("&channel-name=%s", UrlEncoder.encode(channelName));
            }

            Log.d("WDTXml", url);
        }

        return url;
    }

    @Override
    protected boolean isAsync() {
        return true;
    }


    @Override
    protected String getLocalAssetPath() {
        return "text/cj.rss";
    }

    public void upload(String name, String email, String subject, byte[] data, UploadCallback callback) {
        // With uploads disabled the call returns without ever invoking callback, so the caller
        // gets no completion.
        if (uploadEnabled==false) {
            return;
        }

        uploadCallback = callback;
        // A new call replaces uploadTask and uploadCallback without cancelling a task already
        // running. That earlier task's result is then delivered to the newer callback.
        uploadTask = new UploadTask(this, name, email, subject, data);
        ThreadUtil.executeTask(uploadTask, new Void[0]);
    }

    /**
     * Handle upload completion.
     *
     * @param errorStr null means no error.
     */
    private void onUploadFinished(String errorStr) {
        // Clearing the field makes a later cancelUpload do nothing.
        uploadTask = null;
        if (uploadCallback != null) {
            uploadCallback.onUploadComplete(errorStr);
        }
    }

    /**
     * If the loader has been collected by the time doInBackground runs, nothing is sent, null is
     * returned and no callback is made.
     */
    private static class UploadTask extends NetworkTask<Void, Void, String> {
        private String                                 email;
        private String                                 title;
        private String                                 description;
        private byte[]                                 imageBytes;
        private WeakReference<MediaFeedLoader> uploadCallbackRef;

        public UploadTask(MediaFeedLoader callbackHost, String name, String email, String subject, byte[] data) {
            uploadCallbackRef = new WeakReference<MediaFeedLoader>(callbackHost);
            this.title = name;
            this.email = email;
            this.description = subject;
            this.imageBytes = data;
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;

            // Retrieve callback host
            MediaFeedLoader callbackHost = uploadCallbackRef.get();
            if (callbackHost != null) {
                // Upload
                DefaultHttpClient client = new DefaultHttpClient();
                try {
                    // Routed by the JVM's proxy settings, as the app's HttpURLConnection requests are.
                    client.setRoutePlanner(new ProxySelectorRoutePlanner(client.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
                    BasicHttpContext context = new BasicHttpContext();
                    HttpPost post = new HttpPost("http://api.celljournalist.com/Media/VendorUpload/");

                    // Define multipart upload form
                    MultipartEntity entity = new MultipartEntity();
                    // vendorId, partitionId, tags, title, email, description and the file are
                    // always added. channelId and the coordinates are added only when set, and the
                    // user-entered fields are encoded as UTF-8.
                    entity.addPart("vendorId", new StringBody(callbackHost.vendorId));
                    entity.addPart("partitionId", new StringBody(callbackHost.partitionId));
                    if (callbackHost.channelId != null) {
                        entity.addPart("channelId", new StringBody(callbackHost.channelId));
                    }
                    entity.addPart("tags", new StringBody("weather"));
                    entity.addPart("title", new StringBody(title, Charset.forName("UTF-8")));
                    entity.addPart("email", new StringBody(email, Charset.forName("UTF-8")));
                    entity.addPart("description", new StringBody(description, Charset.forName("UTF-8")));
                    // The image bytes are always sent under the file name image.jpg.
                    entity.addPart("datafile", new ByteArrayBody(imageBytes, "image.jpg"));
                    if (callbackHost.location != null) {
                        String lng = Double.toString(callbackHost.location.longitude);
                        String lat = Double.toString(callbackHost.location.latitude);
                        entity.addPart("longitude", new StringBody(lng));
                        entity.addPart("latitude", new StringBody(lat));
                    }

                    // Upload form
                    post.setEntity(entity);

                    // isCancelled is checked only here, before the request is sent.
                    if (!isCancelled()) {
                        HttpResponse response = client.execute(post, context);
                        // Any status of 300 or above becomes the error string, such as "HTTP/1.1
                        // 500 Internal Server Error". The body is still read afterwards.
                        if (response.getStatusLine().getStatusCode() >= 300) {
                            result = response.getStatusLine().toString();
                        }
                        BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
                        // Read through the response, stopping after about a hundred lines
                        boolean loop = true;
                        int i = 0;
                        while (loop) {
                            // readLine is called before the counter test, so at most 101 lines are
                            // read: on the 101st read i is 100 and the loop ends.
                            loop = (in.readLine() != null) && i < 100;
                            i++;
                        }
                        in.close();
                    }

                } catch (UnsupportedEncodingException e) {
                    // Each failure is reported as its localized message, which replaces any
                    // status-line text set earlier.
                    result = e.getLocalizedMessage();
                } catch (ClientProtocolException e) {
                    result = e.getLocalizedMessage();
                } catch (IOException e) {
                    result = e.getLocalizedMessage();
                } finally {
                    // Runs whether or not an exception occurred, shutting down this request's
                    // connection manager.
                    client.getConnectionManager().shutdown();
                }
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            onUploadResult(result);
        }

        protected void onUploadResult(String errorStr) {
            // When cancelled, mark it as such and ignore result
            if (isCancelled() && errorStr == null) {
                errorStr = "User cancelled.";
            }

            // Tell the parent that we're finished
            MediaFeedLoader callbackHost = uploadCallbackRef.get();
            if (callbackHost!=null) {
                callbackHost.onUploadFinished(errorStr);
            }
        }
    }

    @Override
    protected void onParsed(Object buffer, String contentType) {
        // The buffer must be a byte[]. The parser gets this loader as its ParseCallback, whose
        // onParsed(List) below receives the results.
        new RssAtomXmlParser(this).parse((byte[])buffer);
    }

    @Override
    public void onParsed(List<?> list) {
        if (list != null) {
            ArrayList<BaseReport> entries = new ArrayList<BaseReport>();
            ArrayList<PhotoReport> items = new ArrayList<PhotoReport>();

            // The unchecked cast expects only PhotoReport elements. A report with both media and a
            // position goes into both lists, and one with neither goes into none.
            for (PhotoReport pr : (List<PhotoReport>) list) {
                if (pr.hasMedia()) {
                    entries.add(pr);
                }

                if (pr.hasPosition()) {
                    items.add(pr);
                }
            }

            this.list = entries;
            this.entries = items;
        }

        // A null list from the parser keeps the earlier results. Observers are still notified if
        // anything was stored before, and they receive list, which is null when only entries was
        // set.
        if (this.list != null || this.entries != null) {
            setChanged();
            notifyObservers(this.list);
        }
    }
}
