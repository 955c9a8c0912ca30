package unnamed;

/**
 * The background tracking setting, which LocationManager.updateTracking follows.
 */
public final class LocationTracking {

    public static boolean isEnabled() {
        return SharedPrefs.getBoolean("backgroundTracking");
    }
}
