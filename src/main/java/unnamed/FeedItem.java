package unnamed;

/**
 * Base class for item types to be processed by a FeedLoader.
 */
public abstract class FeedItem {
    /** The raw data stored in the underlying item. */
    protected Object data;

    /**
     * Keeps the raw source object, such as a JSONObject for Facebook posts.
     */
    public FeedItem(Object d) {
        data = d;
    }
}
