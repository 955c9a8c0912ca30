/*
 * Static helpers shared across the library: looking up the app's string and string-array resources
 * by name, a main-looper Handler used to move results onto the UI thread, running an AsyncTask on
 * the parallel thread pool where the platform allows it, and treating null, empty and the literal
 * text "null" alike as absent. The only state kept is the cached main Handler.
 */
package com.valteno.android.pushlib;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

class AppUtils
    {
    static int defaultTimeout = 1000;
    /**
     * Created on the first call to getMainHandler and reused for every later post.
     */
    private static Handler mainHandler = null;

    static String getAppPackageName(Context context) {
        if (context != null) {
            return context.getPackageName();
            }
        else {
            return null;
            }
        }

    /**
     * Returns the string resource with this name in the app's package, or the identifier itself
     * when no such resource exists, so callers may pass either a resource name or literal text.
     * Returns null only when context or identifier is null.
     */
    static String getStringResource(Context context, String identifier) {
        String result = null;

        if (context != null && identifier != null) {
            Resources resources = context.getResources();
            // The qualified name keeps a numeric identifier such as "111" from being read as an id.
            int id = resources.getIdentifier(context.getPackageName() + ":string/" + identifier, null, null);

            if (id > 0) {
                result = resources.getString(id);
                }
            else {
                // no such resource: fall back to the identifier itself
                result = identifier;
                }
            }
        return result;
        }


    /**
     * Unlike getStringResource, a missing array resource gives null rather than the identifier.
     */
    static String[] getStringArrayResource(Context context, String identifier) {
        String[] result = null;

        if (context != null && identifier != null) {
            Resources resources = context.getResources();
            int id = resources.getIdentifier(identifier, "array", context.getPackageName());

            if (id > 0) {
                result = resources.getStringArray(id);
                }
            }
        return result;
        }

    static Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
            }

        return mainHandler;
        }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static <T> void executeAsync(AsyncTask<T, ?, ?> task, T... params) {

        // From Honeycomb on, plain execute() runs tasks one at a time on a serial executor, so the
        // thread-pool executor is named here to let several tasks run at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
            }
        else {
            task.execute(params);
            }
        }

    /**
     * isPresent and isEmpty are exact opposites: the four-character text "null" counts as empty,
     * so isEmpty("null") is true and isPresent("null") is false.
     */
    static boolean isPresent(String value) {
        return (value != null && value.length() > 0 && value.equals("null") == false);
        }

    static boolean isEmpty(String value) {
        return (value == null || value.length() == 0  || value.equals("null"));
        }

    static String urlEncode(String value) {
        return Uri.encode(value);
        }
    }
