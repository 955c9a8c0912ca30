package unnamed;

import android.content.Context;

/**
 * The weather data logging switch (with background tracking, the settings' "bg tracking" row) and
 * the lightning alert settings, kept in SharedPrefs; each setting has its default until stored.
 */
public final class DataLogger {

    /** Nothing to ready: SharedPrefs, which keeps these settings, is ready from the application's onCreate. */
    public static void init(Context context) {
    }

    public static boolean isLogging() {
        return SharedPrefs.getBoolean("dataLogging");
    }

    public static void setLogging(boolean logging) {
        SharedPrefs.putBoolean(logging, "dataLogging");
        SharedPrefs.apply();
    }

    /** Writes a reading, e.g. the temperature at the moving location, to the log while logging is on. */
    public static void logValue(int value) {
        if (isLogging()) {
            AppLogger.debug("DataLogger", String.valueOf(value));
        }
    }

    /** Whether the push server holds the app's alert types. */
    public static boolean isUploadDone() {
        return SharedPrefs.getBoolean("alertTypesUploaded");
    }

    public static void setUploadDone(boolean done) {
        SharedPrefs.putBoolean(done, "alertTypesUploaded");
        SharedPrefs.apply();
    }

    /** The station number that the app hands to the lightning registration at start. */
    public static int getStationNumber() {
        return SharedPrefs.getInt("lightningStation", 0);
    }

    /** Kilometres around a location in which strikes count. */
    public static int getLightningRadius() {
        return SharedPrefs.getInt("lightningRadius", 30);
    }

    /** Seconds between lightning strike reloads on the maps. */
    public static int getLightningRefreshInterval() {
        return SharedPrefs.getInt("lightningRefreshSeconds", 60);
    }

    /** Lightning alerts stay quiet from this hour (0-23) to the end hour. */
    public static int getQuietStartHour() {
        return SharedPrefs.getInt("lightningQuietStart", 22);
    }

    public static int getQuietEndHour() {
        return SharedPrefs.getInt("lightningQuietEnd", 7);
    }

    /** The start and end ids that the settings' lightning toggle reads when it is turned on. */
    public static int getStartId() {
        return SharedPrefs.getInt("lightningStartId", 0);
    }

    public static int getEndId() {
        return SharedPrefs.getInt("lightningEndId", 0);
    }
}
