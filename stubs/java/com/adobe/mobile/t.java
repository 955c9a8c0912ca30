// Stand-in for the Adobe Mobile SDK's media tracking (not served), under the names the code calls: each call is written
// to the log (tag "AdobeMobile"), nothing is sent.
package com.adobe.mobile;

import android.util.Log;

public final class t {
    private t() {
    }

    /** The settings of one tracked media item. */
    public static final class Settings {
        private final String name;

        private Settings(String name) {
            this.name = name;
        }
    }

    /** Notified of the tracked media's state; the stand-in never calls it. */
    public interface a {
        void a(Object state);
    }

    /** Settings for a media item of the given name, length and player. */
    public static Settings a(String name, double length, String playerName, String playerId) {
        return new Settings(name);
    }

    /** Opens the media item. */
    public static void a(Settings settings, a callback) {
        Log.i("AdobeMobile", "media open " + settings.name);
    }

    /** Closes the named media item. */
    public static void a(String name) {
        Log.i("AdobeMobile", "media close " + name);
    }
}
