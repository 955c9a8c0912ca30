/*
 * Static wrapper over the app's default SharedPreferences and one shared Editor. init must run
 * first, since every other method dereferences prefs or editor. Puts and removes are only staged
 * on the editor and become visible to the getters once commit calls apply, which writes to disk
 * asynchronously.
 */
package com.valteno.android.pushlib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

class PrefsHelper
    {
    static SharedPreferences prefs = null;
    static SharedPreferences.Editor editor;

    @SuppressLint("CommitPrefEdits")
    static void init(Context context) {
        // Later calls are ignored, so the first context passed wins.
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
            editor = prefs.edit();
            }
        }

    static void commit() {
        editor.apply();
        }

    static void remove(String key) {
        editor.remove(key);
        }

    static boolean contains(String key) {
        return prefs.contains(key);
        }

    /**
     * Missing keys read as false here, null in getString and 0 in getInt.
     */
    static boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
        }

    static void putBoolean(boolean value, String key) {
        editor.putBoolean(key, value);
        }

    static String getString(String key) {
        return prefs.getString(key, null);
        }

    static void putString(String value, String key) {
        editor.putString(key, value);
        }

    public static int getInt(String key) {
        return prefs.getInt(key, 0);
        }
    }
