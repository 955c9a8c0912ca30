/*
 * Writes tagged, numbered messages to logcat at several levels, but only while
 * AppDebugConfig.enabled is true, and can read back the device log in the background. Every level
 * method funnels into writeLog, which builds the tag and bumps the shared message counter.
 * readDeviceLog hands a LogcatReader to ThreadUtil.executeTask. That task shows a progress dialog
 * on the current activity, dumps logcat on a worker thread keeping only matching lines, then
 * dismisses the dialog and passes the text to the callback on the main thread.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.valteno.android.common.application.WDTBaseApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * An abstraction layer over android.util.Log to provide easy logging, and logging with various levels.
 * Logging is enabled only if the debug flag is set to true.
 */
public final class AppLogger {

    /**
     * Sequence number put in front of each message; it only advances when a message is actually
     * emitted, so the first logged message is numbered 1.
     */
    private static int logCounter = 0;
    @SuppressWarnings("unused")
    private static int lineCount = 0;
    @SuppressWarnings("unused")
    private static long startTime = 0;
    @SuppressWarnings("unused")
    private static File logFile = null;

    /**
     * Levels of logging the app can emit
     */
    private enum LogLevel{
        VERBOSE,
        DEBUG,
        ERROR,
        WARN,
        INFO
    }

    /**
     * Dumps out the log info
     *
     * @param lvl Level of logging
     * @param msg Log message
     */
    private static void writeLog(final LogLevel lvl, final String source, final String msg){
        // When debugging is off nothing is formatted or counted, so the numbering only reflects
        // emitted messages.
        if (AppDebugConfig.enabled) {

            // For example, source "Net" gives the tag "WDTLog-Net", while a null source gives
            // plain "WDTLog".
            String fullTag="WDTLog" + (source != null ? "-"+ source : "");
            //Format: (line number)] (<message>)
            String msg_ = ++logCounter + ".] " + msg;
            // Each of the five enum levels is mapped to the android.util.Log call of the same
            // severity.
            switch (lvl){
                case DEBUG:  Log.d(fullTag, msg_); break;
                case ERROR:  Log.e(fullTag, msg_); break;
                case INFO:   Log.i(fullTag, msg_); break;
                case VERBOSE:Log.v(fullTag, msg_); break;
                case WARN:   Log.w(fullTag, msg_); break;
            }
        }
    }

    /**
     * Used to log debug messages
     *
     * @param msg The log message
     */
    public static void debug(final String msg){
        writeLog(LogLevel.DEBUG, null, msg);
    }

    public static void debug(final String source, final String msg){
        writeLog(LogLevel.DEBUG, source, msg);
    }

    /**
     * Prints the stack trace to standard error rather than through writeLog, so it gets no tag and
     * does not advance the counter.
     */
    public static void logException(final Exception ex) {
        if (AppDebugConfig.enabled) {
            ex.printStackTrace();
        }
    }

    /**
     *
     * Used to log errors
     *
     * @param msg The log message
     */
    public static void logError(final String msg){
        writeLog(LogLevel.ERROR, null, msg);
    }

    public static void logError(final String source, final String msg){
        writeLog(LogLevel.ERROR, source, msg);
    }

    /**
     *
     * Used to log warnings
     *
     * @param msg The log message
     */
    public static void logWarning(final String msg) {
        writeLog(LogLevel.WARN, null, msg);
    }


    /**
     * Returns at once; the filtered log reaches the callback later, on the main thread. A null
     * filter means "AndroidRuntime".
     */
    public static void readDeviceLog(String filterOn, LogCallback callback) {

        ThreadUtil.executeTask(new LogcatReader(filterOn, callback));

    }

    public interface LogCallback {
        void onLogReady(StringBuilder log);
    }

    /**
     * AsyncTask lifecycle: onPreExecute shows the dialog, doInBackground reads logcat off the main
     * thread, and onPostExecute dismisses the dialog and delivers the result.
     */
    private static class LogcatReader extends AsyncTask<Void, Void, StringBuilder> {

        private String tagFilter;
        private ProgressDialog progressDialog;
        private LogCallback callback;

        public LogcatReader(String filterTag, LogCallback callback){
            // A null filter is replaced here, so the contains() check in doInBackground never
            // receives null.
            this.tagFilter = filterTag == null ? "AndroidRuntime" : filterTag;
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            showProgress("Reading device log...");
        }

        @Override
        protected StringBuilder doInBackground(Void... voids) {
            StringBuilder ret = new StringBuilder();
            Process process = null;
            BufferedReader bufferedReader = null;
            try {
                // The -d option dumps the current buffer and exits, so readLine eventually returns
                // null and the loop ends instead of blocking.
                process = Runtime.getRuntime().exec("logcat -d");
                bufferedReader = new BufferedReader(
                        new InputStreamReader(process.getInputStream()));
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    // This is a plain substring match, so a line is kept if the filter text
                    // appears anywhere in it, not just in the tag field.
                    if (line.contains(tagFilter)) {
                        ret.append(line);
                        ret.append(StringUtils.newline);
                    }
                }
            } catch (IOException e) {
            } finally {
                // Runs on success or failure. The reader is closed and the process destroyed, and
                // whatever lines were collected before an IOException are still returned.
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException ignored) {
                    }
                }
                if (process != null) {
                    process.destroy();
                }
            }
            // Never null: an empty builder is returned when nothing matched or exec failed.
            return ret;
        }

        @Override
        protected void onPostExecute(StringBuilder stringBuilder) {
            deliverResult(stringBuilder);
        }

        protected void deliverResult(StringBuilder log) {
            dismissProgress();
            if (callback != null) {
                callback.onLogReady(log);
            }
        }

        private void showProgress(String message) {

            // Clears any dialog this task is already showing before a new one replaces the
            // reference.
            dismissProgress(); // kill previous progress, if necessary

            // With no current activity no dialog is created, and dismissProgress then does nothing
            // because the field stays null.
            Activity activity = WDTBaseApplication.getInstance().getCurrentActivity();
            if (activity != null) {
                progressDialog = ProgressDialog.show(activity, "", message, true);
            }
        }

        private void dismissProgress() {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

    }
}
