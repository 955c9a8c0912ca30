/*
 * Highlights a tapped sidebar row and resets the previously selected one. It then stores the new
 * selection in the list view's shared fields, switches content through selectRow, and makes the
 * adapter rebind the rows.
 */
package com.valteno.android.whitelabel.interfaces.sidebar;

import android.view.View;

import com.wvue.android.hurricane.R;

import unnamed.SectionedAdapter;

class RowClickListener implements View.OnClickListener {
    final WHTSidebarListView listView;

    RowClickListener(WHTSidebarListView listView) {
        this.listView = listView;
    }

    @Override
    public void onClick(View v) {
        // The tag is the adapter position that decorate stores on each row.
        Integer tag = (Integer) v.getTag();
        if(listView.selectedPosition != -1) {
            listView.selectedView.setBackgroundResource(R.color.sidebarRowBackgroundColor);
        }
        v.setBackgroundResource(R.color.sidebarRowBackgroundSelectedColor);
        listView.selectedView = v;
        listView.selectedPosition = tag.intValue();
        listView.selectRow(tag);
        // Forces the adapter to repopulate the list so row backgrounds reflect the new selection
        ((SectionedAdapter)listView.getAdapter()).notifyDataSetChanged();
    }
}
