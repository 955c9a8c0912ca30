/*
 * Runnable that marks the callback's feed changed and hands the result's tweet list to the feed's
 * observers.
 */
package unnamed;

import com.twitter.sdk.android.core.Result;

class TweetsNotifier implements Runnable {
    final TweetsCallback owner;
    final Result result;

    TweetsNotifier(TweetsCallback f, Result r) {
        super();
        owner = f;
        result = r;
    }

    public void run() {
        owner.owner.setChanged();
        owner.owner.notifyObservers(result.data);
    }
}
