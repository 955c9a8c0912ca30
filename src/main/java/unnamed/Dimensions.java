/*
 * A width and height in floats. The no-argument constructor gives zero by zero, and clone
 * delegates to copy, which returns a new, independent instance.
 */
package unnamed;

public class Dimensions implements Cloneable {
    public float width;
    public float height;

    @Override
    public Object clone() {
        return copy();
    }

    public Dimensions() {
        width = height = 0;
    }

    public Dimensions(float w, float h) {
        width = w;
        height = h;
    }

    public Dimensions copy() {
        return new Dimensions(width, height);
    }
}
