/*
 * Listener registered through a Refresher: on each session change it calls the feed's refresh, but
 * only once the session reports a logged-in user.
 */
package unnamed;

import java.util.Observable;

class TwitterSessionObserver implements Refresher.RefresherListener {
    final TwitterFeed owner;
    final TwitterSessionManager session;

    TwitterSessionObserver(TwitterFeed mr, TwitterSessionManager fb) {
        owner = mr;
        session = fb;
    }

    @Override
    public void onChanged(Observable observable, Object arg) {
        if (session.isLoggedIn()) {
            owner.refresh();
        }
    }
}
