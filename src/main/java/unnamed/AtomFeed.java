/*
 * Downloads an Atom feed and turns its entries into BaseReport objects off the UI thread. onParsed
 * decodes the raw bytes to a string and starts a FeedLoadTask. The task's background step calls
 * parseFeed, and its UI-thread step stores the list in the feed's list field and notifies
 * observers with it. parseFeed sets up android.sax listeners that all share one BaseReport: the
 * child-element listeners fill it, and the entry end listener copies it out and resets it.
 */
package unnamed;

import android.os.AsyncTask;
import android.sax.Element;
import android.sax.RootElement;
import android.util.Xml;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.SAXException;

public class AtomFeed
extends BaseMediaLoader {
    private String url;

    /**
     * parseFeed calls this once per parse and reuses the returned object for every entry.
     */
    public BaseReport newEntry() {
        return new BaseReport();
    }

    @Override
    protected String buildUrl() {
        return this.url;
    }

    @Override
    protected HashMap<String,String> buildHeaders() {
        return null;
    }

    @Override
    protected void onParsed(Object result, String error) {
        // A null result stops here and observers are not notified; the error argument is never
        // read.
        if (result == null) {
            return;
        }

        byte[] response = (byte[]) result;
        // No charset is passed, so the bytes are decoded with the platform default charset.
        String data =  new String(response);
        FeedLoadTask task = new FeedLoadTask(this);

        // Parse off the UI thread.
        ThreadUtil.executeTask(task,new String[]{data});
    }

    protected ArrayList<BaseReport> parseFeed(String data) {
        ArrayList<BaseReport> entries = new ArrayList<>();

        // This single entry is handed to every listener, so it holds only the entry currently
        // being read.
        final BaseReport entry = newEntry();
        final RootElement root = new RootElement("http://www.w3.org/2005/Atom", "feed");
        Element atomEntry      = root.getChild("http://www.w3.org/2005/Atom", "entry");

        atomEntry.setEndElementListener(new EntryEndListener(this,entry,entries));
        atomEntry.setStartElementListener(new EntryStartListener(this, entry));

        atomEntry.getChild("http://www.w3.org/2005/Atom","title")
                .setEndTextElementListener(new EntryTitleListener(this, entry));
        atomEntry.getChild("http://www.w3.org/2005/Atom","id")
                .setEndTextElementListener(new EntryIdListener(this, entry));
        atomEntry.getChild("http://www.w3.org/2005/Atom","author")
                .getChild("http://www.w3.org/2005/Atom","name")
                .setEndTextElementListener(new EntryAuthorNameListener(this, entry));
        atomEntry.getChild("http://www.w3.org/2005/Atom","author")
                .getChild("http://www.w3.org/2005/Atom","uri")
                .setEndTextElementListener(new EntryAuthorUriListener(this, entry));

        atomEntry.getChild("http://www.w3.org/2005/Atom","published")
                .setEndTextElementListener(new EntryPublishedIgnoreListener(this));
        atomEntry.getChild("http://www.w3.org/2005/Atom","updated")
                .setEndTextElementListener(new EntryUpdatedIgnoreListener(this));

        atomEntry.getChild("http://www.w3.org/2005/Atom","link")
                .setStartElementListener(new EntryLinkStartListener(this,entry));

        // This child is matched with no namespace, so only a description element without a
        // namespace is picked up, unlike its Atom-namespaced siblings.
        atomEntry.getChild("description")
                .setEndTextElementListener(new EntryDescriptionListener(this,entry));
        atomEntry.getChild("http://www.w3.org/2005/Atom","content")
                .setEndTextElementListener(new EntryContentListener(this,entry));
        atomEntry.getChild("http://www.georss.org/georss","point")
                .setEndTextElementListener(new EntryPointListener(this, entry));

        try {
            // A SAXException is only printed, and the entries collected before the error are still
            // returned.
            Xml.parse(data, root.getContentHandler());
        } catch (SAXException e) {
            e.printStackTrace();
        }

        return entries;
    }

    //region Task to parse off the UI thread
    private static class FeedLoadTask
    extends AsyncTask {
        /**
         * Held weakly, so a pending task does not keep the feed reachable; once the feed is
         * collected, parsing returns null and delivery does nothing.
         */
        private WeakReference<AtomFeed> owner;

        FeedLoadTask(AtomFeed owner) {
            this.owner = new WeakReference<>(owner);
        }

        @Override
        protected ArrayList<BaseReport> doInBackground(Object[] params) {
            // Runs on the background thread; params is the String array given to executeTask, and
            // only its first element is parsed.
            return parseFeed((String[]) params);
        }

        @Override
        protected void onPostExecute(Object data) {
            ArrayList<BaseReport> entries = (ArrayList<BaseReport>) data;
            this.deliverEntries(entries);
        }

        protected ArrayList<BaseReport> parseFeed(String... results) {
            AtomFeed feed = owner.get();
            if (feed == null) {
                return null;
            }

            return feed.parseFeed(results[0]);
        }

        protected void deliverEntries(ArrayList<BaseReport> entries) {
            AtomFeed feed = this.owner.get();
            if (feed != null) {
                // Runs on the UI thread through onPostExecute; the new list replaces the previous
                // one whole, even when it is empty.
                feed.list = entries;
                feed.setChanged();
                feed.notifyObservers(entries);
            }
        }
    }
    //endregion
}
