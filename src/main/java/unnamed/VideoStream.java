/*
 * One rendition of a video: its URL, type tag, MIME type, frame size, bitrate, file size and
 * duration. copy duplicates the size so the clone can change it independently.
 */
package unnamed;

public class VideoStream implements Cloneable {
    public String type;
    public String url;
    public String mimeType;
    public Dimensions size;
    public long bitrate;
    public long fileSize;
    public long duration;

    @Override
    public Object clone() {
        return copy();
    }

    public VideoStream copy() {
        VideoStream result = new VideoStream();
        result.type = type;
        result.url = url;
        result.mimeType = mimeType;
        result.size = size.copy();
        result.bitrate = bitrate;
        result.fileSize = fileSize;
        result.duration = duration;
        return result;
    }
}
