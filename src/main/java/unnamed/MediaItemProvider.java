/*
 * Lets an object expose a single MediaItem through getMediaItem.
 */
package unnamed;

public interface MediaItemProvider {
    MediaItem getMediaItem();
}
