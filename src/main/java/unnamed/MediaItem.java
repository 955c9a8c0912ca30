/*
 * Plain holder for one media item's title, description, link, thumbnail URL and kind, kept in
 * private fields with getters and setters. Source and date are public fields set directly.
 */
package unnamed;

import com.valteno.android.common.dates.WDTDate;

public class MediaItem {
    /**
     * The kinds an item can be tagged with; kind stays null until setKind is called.
     */
    public enum MediaKind { IMAGE, VIDEO, ANIMATED_IMAGE }

    private String    title;
    private String    description;
    private String    link;
    private String    thumbnailUrl;
    private MediaKind kind;
    public  String    source;
    public  WDTDate   date;


    public String getTitle() {
        return title;
    }

    public void setTitle(String value) {
        title = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        description = value;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String value) {
        link = value;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String value) {
        thumbnailUrl = value;
    }

    public MediaKind getKind() {
        return kind;
    }

    public void setKind(MediaKind mediaKind) {
        kind = mediaKind;
    }
}
