/*
 * Makes a tap on a sub-fragment's section header call that fragment's loadData.
 */
package com.valteno.android.whitelabel.fragments.media;

import android.view.View;
import android.view.View.OnClickListener;

class HeaderClickListener implements OnClickListener {
	
	private final MediaSubFragment owner;
	
	HeaderClickListener(MediaSubFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.loadData();
	}
	
}
