/*
 * Holds a whole-number zoom level; fromDouble drops the fraction toward zero, so 7.9 becomes 7.
 */
package unnamed;

public class ZoomLevel {

    private Integer value;

    public static ZoomLevel fromDouble(Double dvalue) {
        Integer integerValue = dvalue.intValue();
        return new ZoomLevel(integerValue);
    }

    private ZoomLevel(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }

}
