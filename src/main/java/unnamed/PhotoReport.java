/*
 * Turns a BaseReport whose media map holds image and video URLs into a MediaItem for display. It
 * uses the stored raw JSON to decide whether the report carries media.
 */
package unnamed;

import com.google.gson.JsonObject;

/** A user-submitted media item. */
public class PhotoReport extends BaseReport implements MediaItemProvider {
    /**
     * Create photo report.
     */
    public PhotoReport() {
    }

    /**
     * Create photo report from copy.
     * @param copy Photo report to copy
     */
    public PhotoReport(PhotoReport copy) {
        super(copy);
    }

    @Override
    public Object clone() {
        return new PhotoReport(this);
    }

    @Override
    public MediaItem getMediaItem() {
        MediaItem item = new MediaItem();

        item.setTitle(getMediaUrl("primaryimage"));

        item.setDescription(getMediaUrl("video"));
        item.setLink(getMediaUrl("thumbnail"));

        // The kind is VIDEO whenever a video media entry has a URL, and IMAGE otherwise.
        item.setKind(item.getDescription() != null ? MediaItem.MediaKind.VIDEO : MediaItem.MediaKind.IMAGE);

        item.setThumbnailUrl(this.description);
        item.source = credit.getName();
        item.date = date;

        return item;
    }

    @Override
    public boolean hasMedia() {
        JsonObject obj = getJsonObject();
        // With no stored JSON the report counts as having media; otherwise hasPhoto must equal 1.
        return obj == null || JsonUtils.getInt(obj, "hasPhoto") == 1;
    }
}
