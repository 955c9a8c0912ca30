/*
 * Notifies the session manager's observers with a null argument when a Twitter login succeeds.
 * Failures are only printed, so observers never hear of them.
 */
package unnamed;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

class TwitterLoginCallback extends Callback<TwitterSession> {
	final TwitterSessionManager owner;

	TwitterLoginCallback(TwitterSessionManager instance) {
		owner = instance;
	}

	@Override
	public void success(Result<TwitterSession> result) {
		// Must precede notifyObservers, which does nothing unless the Observable is marked
		// changed.
		owner.setChanged();
		owner.notifyObservers(null);
	}

	@Override
	public void failure(TwitterException exception) {
		exception.printStackTrace();
	}
}
