/*
 * Relays a tap on a grid cell to the owning sub-fragment as a selection, after shifting the
 * adapter position down by one.
 */
package com.valteno.android.whitelabel.fragments.media;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

class GridItemClickListener implements OnItemClickListener {
	
	private final MediaSubFragment owner;
	
	GridItemClickListener(MediaSubFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> grid, View v, int position, long id) {
		int tag = position;
		// Position 0 becomes -1 and position 3 becomes 2; the list listener passes its position
		// unchanged.
		tag--;

		owner.onItemSelected(tag);
	}
}
