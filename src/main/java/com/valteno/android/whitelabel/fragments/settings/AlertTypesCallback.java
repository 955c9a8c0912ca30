/*
 * Receives the server's list of enabled alert types and stores it as the fragment's enabledAlerts.
 * It then re-enables the list and redraws the wrapped adapter so each row re-reads its checked
 * state.
 */
package com.valteno.android.whitelabel.fragments.settings;

import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;

import com.valteno.android.pushlib.HttpRequester;

import java.io.IOException;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import unnamed.JsonUtils;

class AlertTypesCallback implements HttpRequester.RequestCallback {

    final WHTSettingsFragment fragment;

    AlertTypesCallback(WHTSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(final JsonObject response, IOException ex) {
        if (ex == null) {
            JsonArray types = JsonUtils.asJsonArray(response.get("types"));
            // If the request fails or the reply has no types array, the list stays disabled and
            // enabledAlerts stays empty, as reloadAlertTypes left them.
            if (types != null) {
                fragment.enabledAlerts = JsonUtils.toStringList(types);
                fragment.listView.setEnabled(true);

                HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) fragment.listView.getAdapter();
                BaseAdapter base = (BaseAdapter) headerAdapter.getWrappedAdapter();
                base.notifyDataSetChanged();
            }
        }
    }
}
