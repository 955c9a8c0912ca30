package unnamed;

/**
 * Notes app events, such as login results, in the log under the tag "WDTLog-EventLog".
 */
public final class EventLog {

    public static void log(String event) {
        AppLogger.debug("EventLog", event);
    }
}
