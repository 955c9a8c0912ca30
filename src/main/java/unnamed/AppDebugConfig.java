package unnamed;

/**
 * Build switches. whitelabel's AppConfig extends this and resets the last three at start.
 */
public class AppDebugConfig {

    /** AppLogger writes to the log (and so to the support report) only while this is set. */
    public static boolean enabled = true;
    /** Google Analytics builds hits without sending them. */
    public static boolean DEBUG = false;
    /** Push sync uses the production servers instead of the sandbox. */
    public static boolean debug = false;
    public static boolean cutoffEnabled = true;
    public static boolean forceMainKey = true;
    public static boolean testMode = false;
}
