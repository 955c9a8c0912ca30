/*
 * Describes one media file stored in BaseReport's media map; numeric fields default to zero.
 */
package unnamed;

public class MediaEntry {
	public String mimeType;
	public String title;
	public String url;
	public int width;
	public int height;
	public int duration;

	public MediaEntry() {
		mimeType = title = url = null;
		width = height = duration = 0;
	}
}
