/*
 * Forwards a long press on a location row to the list fragment's confirmRemove, passing the row
 * view and position.
 */
package com.valteno.android.whitelabel.fragments.location;

import android.view.View;
import android.widget.AdapterView;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final WHTLocationListFragment owner;

    ItemLongClickListener(WHTLocationListFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                   long id) {

        owner.confirmRemove(view, position);
        // Returning true marks the long press as consumed, so no ordinary item click follows it.
        return true;
    }
}
