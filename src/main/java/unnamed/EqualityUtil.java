package unnamed;

/**
 * equals() helpers, and the creation of the app's screen classes by their simple names.
 */
public final class EqualityUtil {

    /** Compares the fields that make two instances of one class equal. */
    public interface EqualityCheck {
        boolean matches(Object other);
    }

    /**
     * Same instance, or other is a type instance whose fields the check finds equal. Null is never
     * equal.
     */
    public static boolean areEqual(Object self, Object other, Class<?> type, EqualityCheck check) {
        return self == other || (type.isInstance(other) && check.matches(other));
    }

    private static final String[] screenPackages = {
            "interfaces", "interfaces.sidebar", "fragments.createPostcard", "fragments.location",
            "fragments.map", "fragments.media", "fragments.media.subfragments", "fragments.mediaViewer",
            "fragments.settings", "fragments.support", "fragments.web", "store"
    };

    /**
     * A new instance of the whitelabel class with this simple name, e.g. "WHTMapFragment", or null
     * when there is none.
     */
    public static Object newInstance(String className) {
        for (String pkg : screenPackages) {
            try {
                return Class.forName("com.valteno.android.whitelabel." + pkg + "." + className).newInstance();
            } catch (ClassNotFoundException e) {
                // not in this package
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }
        return null;
    }
}
