/*
 * Receives the result of a Twitter user-timeline request for a feed. On success it posts a
 * TweetsNotifier that delivers the tweets to the feed's observers. On failure it shows a short
 * toast and prints the stack trace.
 */
package unnamed;

import android.widget.Toast;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.valteno.android.common.application.WDTBaseApplication;

import java.util.List;

class TweetsCallback extends Callback<List<Tweet>> {
    final TwitterFeed owner;

    TweetsCallback(TwitterFeed f) {
        super();
        owner = f;
    }

    @Override
    public void success(Result<List<Tweet>> result) {
        // Delivery goes through ThreadUtil.post rather than notifying inside the callback.
        ThreadUtil.post(new TweetsNotifier(this, result));
    }

    @Override
    public void failure(TwitterException exception) {
        // The application instance supplies the context, since this callback holds no activity.
        Toast.makeText(WDTBaseApplication.getInstance(), "Could not retrieve tweets", Toast.LENGTH_SHORT).show();
        exception.printStackTrace();
    }
}
