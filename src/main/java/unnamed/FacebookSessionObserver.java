/*
 * Defers a feed load until login: on each session notice it calls the feed's loadPosts, but only
 * once the session reports a logged-in user.
 */
package unnamed;

import java.util.Observable;
import java.util.Observer;

/* Deferred loading */
class FacebookSessionObserver implements Observer {
    final FacebookFeed owner;
    final FacebookLogin session;

    FacebookSessionObserver(FacebookFeed mr, FacebookLogin fb) {
        owner = mr;
        session = fb;
    }

    @Override
    public void update(Observable observable, Object arg) {
        if (session.isLoggedIn()) {
            owner.loadPosts();
        }
    }
}
