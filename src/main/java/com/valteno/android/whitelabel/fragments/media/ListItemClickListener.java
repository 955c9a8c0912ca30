/*
 * Relays a tap on a list row to the owning sub-fragment as a selection, passing the adapter
 * position through unchanged.
 */
package com.valteno.android.whitelabel.fragments.media;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

class ListItemClickListener implements OnItemClickListener {
	
	private final MediaSubFragment owner;
	
	ListItemClickListener(MediaSubFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> list, View v, int position, long id) {
		// Unlike the grid listener, no offset is applied, so row 0 is selected as 0.
		int tag = position;
		
		owner.onItemSelected(tag);
	}
}
