/*
 * Image metadata: size, rank, scale, aspect and tags. copy gives the clone its own Dimensions and
 * its own tag list, and the tag strings are shared.
 */
package unnamed;

import java.util.ArrayList;

public class ImageInfo implements Cloneable {
    public Dimensions size;
    public int rank;
    public float scale;
    public float aspect;
    public ArrayList<String> tags;

    @Override
    public Object clone() {
        return copy();
    }

    public ImageInfo copy() {
        ImageInfo result = new ImageInfo();
        result.size = size.copy();
        result.rank = rank;
        result.scale = scale;
        result.aspect = aspect;
        // ArrayList.clone is shallow: it makes a new list that holds the same String elements.
        result.tags = (ArrayList<String>) tags.clone();
        return result;
    }
}
