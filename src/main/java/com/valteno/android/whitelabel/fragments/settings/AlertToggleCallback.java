/*
 * Handles the server reply to an alert-type update started by a click on a row in the alert list.
 * When the reply has no IOException, it removes the key from the fragment's pending-selection
 * list, sets the row's checkbox to the state captured before the click, and redraws the wrapped
 * adapter. When the request fails, it asks the fragment to reload the alert types from the server.
 */
package com.valteno.android.whitelabel.fragments.settings;

import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;

import com.valteno.android.common.gui.WDTTriStateCheckBox;
import com.valteno.android.pushlib.HttpRequester;

import java.io.IOException;
import java.util.ArrayList;

import com.google.gson.JsonObject;

class AlertToggleCallback implements HttpRequester.RequestCallback {

    final WHTSettingsFragment.AlertAdapter adapter;
    final ArrayList selected;
    final String alertKey;
    final WDTTriStateCheckBox box;
    final boolean wasChecked;
    final WHTSettingsFragment fragment;

    AlertToggleCallback(WHTSettingsFragment.AlertAdapter adapter, ArrayList selected, String alertKey, WDTTriStateCheckBox box, boolean wasChecked, WHTSettingsFragment fragment) {
        this.adapter = adapter;
        this.selected = selected;
        this.alertKey = alertKey;
        this.box = box;
        this.wasChecked = wasChecked;
        this.fragment = fragment;
    }

    @Override
    public void onResult(JsonObject response, IOException ex) {
        if (ex == null) {
            selected.remove(alertKey);
            box.setChecked(wasChecked);
            // The cast assumes setupAlertList added a header view, which makes the ListView wrap
            // its adapter in a HeaderViewListAdapter.
            HeaderViewListAdapter header = (HeaderViewListAdapter) fragment.listView.getAdapter();
            BaseAdapter base = (BaseAdapter) header.getWrappedAdapter();
            base.notifyDataSetChanged();
        } else {
            fragment.reloadAlertTypes();
        }
    }
}
