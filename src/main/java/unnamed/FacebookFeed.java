package unnamed;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.HttpMethod;
import com.valteno.android.common.dates.WDTDate;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Loads a page's posts through the Graph API and appends them to the shared item list, then
 * announces only the new ones to observers.
 */
public class FacebookFeed extends FeedLoader {

    private String pageId;

    public void setPageId(String id) {
        pageId = id;
    }

    private void observeSession() {
        FacebookLogin fb = FacebookLogin.getInstance();
        fb.addObserver(new FacebookSessionObserver(this, fb));
    }

    /**
     * Starts async request for updated items we don't have now.
     *
     * <p>We have currently loaded, check with the server for any new items. This call can take some time,
     * so we launch it asynchronously.
     * </p><p>
     * The result will be delivered via a notifyObservers call.
     * </p>
     */
    public void loadPosts() {
        // Logged out: nothing is requested now; a session observer calls loadPosts again after
        // login. Each such call registers a new observer.
        if (!FacebookLogin.getInstance().isLoggedIn()) {
            observeSession();
        }
        else if (state == null || state != RemoteResource.LoadState.LOADING) {
            state = RemoteResource.LoadState.LOADING;

            FeedResponseCallback cb = new FeedResponseCallback(this);

            // With no page id the URL is null and nothing is sent.
            String url = buildUrl();
            if (url != null) {
                AccessToken token = FacebookLogin.getInstance().getAccessToken();

                Bundle params = buildParams();
                GraphRequest fbRequest = new GraphRequest(token, url, params, HttpMethod.GET, cb);
                // The Graph request runs off the calling thread; FeedResponseCallback passes the
                // data on to onParsed.
                ThreadUtil.executeTask(new GraphRequestAsyncTask(fbRequest));
            }
        }
    }

    /**
     * A forced load (pull to refresh, an account selected) asks the Graph API as loadPosts does.
     */
    @Override
    public void load(boolean force) {
        loadPosts();
    }

    /**
     * Called when new items (Posts) have been received.
     *
     * <p>This is called via FeedResponseCallback.onCompleted().
     * </p>
     */
    @Override
    protected void onParsed(Object items, String string) {
        // Items arrive as a list of JSONObject built by FeedResponseCallback.
        ArrayList<FeedItem> complete = parseItems((ArrayList<?>) items);
        appendItems(complete);
        lastUpdated = WDTDate.now();
        // Notify UI
        ThreadUtil.post(new FeedNotifier(this, complete));
    }

    //
    // Implement FeedLoader, BaseMediaLoader methods
    //

    @Override
    protected String buildUrl() {
        // A path relative to the Graph root, e.g. page id 123 gives "123/posts".
        return pageId == null ? null : String.format("%s/posts", pageId);
    }

    @Override
    protected HashMap<String, String> buildHeaders() {
        return null;
    }

    private Bundle buildParams() {
        final Bundle b = new Bundle();
        // At most 10 posts per request; a since value, when set, asks only for newer posts.
        b.putString("limit", Integer.toString(10));
        b.putString("fields", "id,from,name,message,caption,picture,icon,object_id,actions,created_time,story,likes");
        if (getSince() != null) b.putString("since", getSince());
        return b;
    }

    @Override
    protected ArrayList<FeedItem> parseItems(ArrayList<?> arrays) {
        final ArrayList<FeedItem> posts = new ArrayList<>(arrays.size());
        // Unchecked cast: every element must be a JSONObject, or the loop throws
        // ClassCastException.
        for (final JSONObject obj : (ArrayList<JSONObject>) arrays) {
            posts.add(new FacebookPost(obj));
        }
        return posts;
    }
}
