/*
 * Loads a Twitter user's timeline for one account. refresh starts the request when a session is
 * logged in and no load is in progress; otherwise it registers a session observer that calls
 * refresh again after login. Results arrive through TweetsCallback rather than the FeedLoader
 * parse path, whose hooks here do nothing.
 */
package unnamed;

import com.twitter.sdk.android.core.TwitterCore;

import java.util.ArrayList;
import java.util.HashMap;

public class TwitterFeed extends FeedLoader {
    private String screenName;
    private String userId;

    private Refresher sessionHandle;

    public void setAccount(String scn, String uid) {
        screenName = scn;
        userId = uid;
    }

    private void observeSession() {
        TwitterSessionManager tsm = TwitterSessionManager.getInstance();
        // The null check registers the observer only once, however often refresh runs before
        // login.
        if (sessionHandle == null) {
            sessionHandle = new Refresher(this);
            sessionHandle.register(tsm, new TwitterSessionObserver(this, tsm));
        }
    }

    public void refresh() {
        if (!TwitterSessionManager.getInstance().isLoggedIn()) {
            observeSession();
        }
        else if (state == null || state != RemoteResource.LoadState.LOADING) {
            loadTimeline();
        }
    }

    private void loadTimeline() {
        // Asks for up to 50 tweets by screenName and passes a new TweetsCallback to receive them.
        TwitterCore.getInstance().getApiClient()
        .getStatusesService().userTimeline(null, screenName, 50, null, null, false, false, false, true,
                new TweetsCallback(this));
    }

    @Override
    protected void onParsed(Object items, String metadata) {

    }

    @Override
    protected ArrayList<FeedItem> parseItems(ArrayList<?> complete) {
        return null;
    }

    @Override
    protected String buildUrl() {
        return null;
    }

    @Override
    protected HashMap<String, String> buildHeaders() {
        return null;
    }

}
