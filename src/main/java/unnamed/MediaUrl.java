/*
 * A URL paired with a display label, used as a video poster. copy returns a new object holding
 * both strings.
 */
package unnamed;

public class MediaUrl implements Cloneable {
    public String url;
    public String label;

    @Override
    public Object clone() {
        return copy();
    }

    public MediaUrl copy() {
        MediaUrl result = new MediaUrl();
        result.url = this.url;
        result.label = this.label;
        return result;
    }
}
