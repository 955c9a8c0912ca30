package unnamed;

import java.util.ArrayList;

public abstract class FeedLoader extends BaseMediaLoader {

    protected String since;

    /**
     * FacebookFeed sends no since parameter while this is null.
     */
    protected String getSince() {
        return since;
    }

    /**
     * Implemented by subclass to convert a list of raw items into FeedItems.
     *
     * @param complete  The ArrayList of raw objects. Type is specific to the type of loader.
     * @return  The converted items.
     */
    protected abstract ArrayList<FeedItem> parseItems(ArrayList<?> complete);

    /**
     * Returns a mutable copy for appending new items.
     *
     * @return A possibly empty, mutable copy.
     */
    public ArrayList<?> copyItems() {
        // A new list is returned so appends never touch the list observers may already hold.
        if (list != null) {
            return (ArrayList<?>) list.clone();
        }
        else {
            return new ArrayList<>();
        }
    }

    /**
     * Appends items to a copy of the current list and stores the result as the current list.
     * This call has the side-effect of thinning the list down to 1000 items.
     *
     * @param complete The array of zero or more FeedItems complete with image URLs and
     *     everything ready for display.
     */
    protected void appendItems(ArrayList<FeedItem> complete) {
        // The combined list is built apart and swapped in at the end, so readers of the old list
        // never see a partial append.
        final ArrayList tmp = copyItems();
        tmp.addAll(complete);

        // Thin the list to 1000 elements
        int n = tmp.size();
        // Trims from the tail, so the newest appended items are the ones dropped: 1003 items lose
        // the last 3.
        if (n > 1000) {
            n = n - 1000;
            for (int i = 0 ; i < n ; i++) tmp.remove(tmp.size()-1);
        }
        list = tmp;
    }
}
