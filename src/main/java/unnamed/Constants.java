package unnamed;

public class Constants {
    public static final String NONE     = null;
}
