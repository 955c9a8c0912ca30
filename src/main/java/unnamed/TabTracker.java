package unnamed;

/**
 * What a social weather tab reports with its events: the value the user set, e.g. a temperature.
 */
public class TabTracker {

    private Integer value;

    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }
}
