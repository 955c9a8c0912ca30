/*
 * Holds a video's metadata, its alternative streams and its image variants, and picks URLs from
 * them. The video lookups try MP4 first, then HLS (application/x-mpegURL), then the first stream
 * whose type is "video", matching widths against a target screen size. copy duplicates the poster,
 * every stream, every image variant and the image info. Strings and the date stay shared.
 */
package unnamed;

import com.valteno.android.common.dates.WDTDate;

import java.util.ArrayList;

/**
 * Video item with multiple streams and image variants
 */
public class VideoItem implements MediaItemProvider {
    public WDTDate date;
    public String title, caption;
    public String credit, source;
    public MediaUrl poster;
    public String link, embedUrl, shareUrl;

    /**
     * The lists stay null until reset or copy assigns them, and the finder methods iterate them
     * directly.
     */
    public ArrayList<VideoStream> streams;
    public ArrayList<ImageVariant> images;
    public ImageInfo imageInfo;

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Clears every field and replaces both lists with new empty ones, which gives the finder
     * methods non-null lists to iterate.
     */
    public void reset() {
        date = null;
        title = caption = null;
        credit = source = null;
        link = embedUrl = shareUrl = null;
        this.poster = null;

        streams = new ArrayList<VideoStream>();
        images = new ArrayList<ImageVariant>();
        imageInfo = null;
    }


    public VideoItem copy() {
        VideoItem result = new VideoItem();
        result.date = date;
        result.title = title;
        result.caption = caption;
        result.credit = credit;
        result.source = source;

        result.poster = poster != null ? this.poster.copy() : null;
        result.link = link;
        result.embedUrl = embedUrl;
        result.shareUrl = shareUrl;

        // A null list stays null in the copy rather than becoming empty.
        if (streams != null) {
            result.streams = new ArrayList<VideoStream>();
            for (VideoStream entry : streams)
                result.streams.add(entry.copy());
        }

        if (images != null) {
            result.images = new ArrayList<ImageVariant>();
            for (ImageVariant entry : images)
                result.images.add(entry.copy());
        }

        if (imageInfo != null)
            result.imageInfo = imageInfo.copy();

        return result;
    }

    public String getBestVideoUrl(Dimensions screenSize) {
        String result;

        // When the caller passes no screen size, a 360 by 360 target is assumed.
        if (screenSize == null)
            screenSize = new Dimensions(360, 360);

        // MP4 is preferred; HLS is tried only when no MP4 stream exists.
        result = findStreamUrl("video/mp4", screenSize);

        if (result == null)
            result = findStreamUrl("application/x-mpegURL", screenSize);

        if (result == null) { // fall back to the first video stream
            result = getFirstVideoUrl();
        }
        return result;
    }

    public String getFirstVideoUrl() {
        String link = null;
        for (VideoStream vs : streams) {
            // Matches on the type field, not mimeType, and returns null when no stream has the
            // type video.
            if (vs.type!= null && vs.type.equals("video")) {
                link = vs.url;
                break;
            }
        }
        return link;
    }

    public String findStreamUrl(String type, Dimensions screenSize) {
        VideoStream bestStream = null;

        for (VideoStream stream : streams) {
            // Among streams of the requested MIME type, keeps the one whose width is closest to
            // the target; height is ignored. The strict less-than keeps the earlier stream on
            // ties. For example, with a target of 360 and widths 320 then 400 (both 40 away), 320
            // wins.
            if (stream.mimeType != null && stream.mimeType.equals(type) && (bestStream == null || Math.abs(screenSize.width - stream.size.width) < Math.abs(screenSize.width - bestStream.size.width)))
                bestStream = stream;
        }

        return bestStream != null ? bestStream.url : null;
    }

    public String findClosestImageUrl(Dimensions screenSize) {
        ImageVariant bestImage = null;

        for (ImageVariant image : images) {
            // Uses the same closest-width rule as findStreamUrl but with no type filter, and
            // returns null for an empty list.
            if (bestImage == null || Math.abs(screenSize.width - image.size.width) < Math.abs(screenSize.width - bestImage.size.width))
                bestImage = image;
        }

        return bestImage != null ? bestImage.url : null;
    }

    @Override
    public MediaItem getMediaItem() {
        MediaItem item = new MediaItem();

        // Uses a fixed 360 by 360 target, with the same MP4, HLS and first-video order as
        // getBestVideoUrl.
        String videoUrl = findStreamUrl("video/mp4", new Dimensions(360, 360));

        if (videoUrl == null)
            videoUrl = findStreamUrl("application/x-mpegURL", new Dimensions(360, 360));


        item.setDescription(videoUrl != null ? videoUrl : getFirstVideoUrl());
        item.setTitle(findClosestImageUrl(new Dimensions(360, 360)));

        item.setThumbnailUrl(this.title);
        item.setKind(MediaItem.MediaKind.VIDEO);

        return item;
    }
}
