/*
 * Singleton Observable that holds the user's alert state: five string lists, a string map and the
 * saved alert-list JsonArray. getInstance creates the object once and runs init. After init every
 * field is set, so none of them is null when getInstance returns. containsEntry reads only the
 * main entries list.
 */
package com.valteno.android.whitelabel.managers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;

import com.google.gson.JsonArray;
import unnamed.SharedPrefs;

public class AlertListManager extends Observable {

    private ArrayList<String> entries;

    private ArrayList<String> selectedEntries;

    private ArrayList<String> archivedEntries;

    private JsonArray userAlertList;

    private ArrayList<String> pendingEntries;

    private ArrayList<String> ignoredEntries;

    private HashMap<String, String> valueMap;

    private static AlertListManager instance;

    private AlertListManager() {
    }

    /**
     * Returns the singleton instance, creating it on first use
     */
    public static synchronized AlertListManager getInstance() {
        // The method is synchronized, so two threads calling it at once cannot each create and
        // init a separate instance.
        if (instance == null) {
            instance = new AlertListManager();
            instance.init();
        }
        return instance;
    }

    /**
     * Every list and the map start empty. They are not filled from storage; only the alert-list
     * array is loaded.
     */
    private void init() {
        entries = new ArrayList<>();
        selectedEntries = new ArrayList<>();
        archivedEntries = new ArrayList<>();
        pendingEntries = new ArrayList<>();
        ignoredEntries = new ArrayList<>();
        valueMap = new HashMap<>();

        //load saved alert list
        userAlertList = SharedPrefs.getJsonArray("userAlertListArray");
        // When nothing was saved under "userAlertListArray", an empty array takes its place, so
        // later reads need no null check.
        if (userAlertList == null) {
            userAlertList = new JsonArray();
        }
    }

    /**
     * Searches entries with equals; the selected, archived, pending and ignored lists are not
     * checked.
     */
    public boolean containsEntry(String item) {
        return entries.contains(item);
    }
}
