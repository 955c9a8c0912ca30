/*
 * Runnable posted by the Facebook feed after a load; it marks the feed changed, then passes the
 * new items to its observers.
 */
package unnamed;

import java.util.ArrayList;

class FeedNotifier implements Runnable {
    final FacebookFeed owner;
    final ArrayList items;
    FeedNotifier(FacebookFeed f, ArrayList a) {
        super();
        owner = f;
        items = a;
    }

    public void run() {
        owner.setChanged();
        owner.notifyObservers(items);
    }
}
