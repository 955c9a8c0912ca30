// Stand-in for the Adobe Mobile SDK's media tracking (not served), under the names the code calls: nothing is sent.
package com.adobe.mobile;

public final class t {
    private t() {
    }

    /** The settings of one tracked media item. */
    public static final class Settings {
        private Settings() {
        }
    }

    /** Notified of the tracked media's state; the stand-in never calls it. */
    public interface a {
        void a(Object state);
    }

    /** Settings for a media item of the given name, length and player. */
    public static Settings a(String name, double length, String playerName, String playerId) {
        return new Settings();
    }

    /** Opens the media item. */
    public static void a(Settings settings, a callback) {
    }

    /** Closes the named media item. */
    public static void a(String name) {
    }
}
