/*
 * Holds one image URL with its size. VideoItem chooses among these by width, and copy duplicates
 * the size.
 */
package unnamed;

public class ImageVariant implements Cloneable {
    public String url;
    public Dimensions size;

    @Override
    public Object clone() {
        return copy();
    }

    public ImageVariant copy() {
        ImageVariant result = new ImageVariant();
        result.url = url;
        result.size = size.copy();
        return result;
    }
}
