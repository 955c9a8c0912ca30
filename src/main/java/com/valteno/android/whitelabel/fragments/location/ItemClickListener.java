/*
 * Forwards a tap on a location row to WHTLocationListFragment.onItemClick with the row's view and
 * position; the parent and row id are not used.
 */
package com.valteno.android.whitelabel.fragments.location;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {

    final WHTLocationListFragment owner;

    ItemClickListener(WHTLocationListFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        owner.onItemClick(view, position);
    }
}
