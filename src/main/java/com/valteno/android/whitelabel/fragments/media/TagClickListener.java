/*
 * Reads the clicked view's Integer tag and passes it to the owning sub-fragment as the selected
 * position. A view without a tag throws a NullPointerException when the tag is unboxed.
 */
package com.valteno.android.whitelabel.fragments.media;

import android.view.View;
import android.view.View.OnClickListener;

class TagClickListener implements OnClickListener {
	
	private final MediaSubFragment owner;
	
	TagClickListener(MediaSubFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		Integer tag = (Integer)v.getTag();
		owner.onItemSelected(tag.intValue());
	}
}
