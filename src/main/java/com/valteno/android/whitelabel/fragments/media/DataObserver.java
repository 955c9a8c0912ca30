/*
 * Forwards each notification from an observed loader to its owning sub-fragment, casting the
 * payload to a list and handing it to refreshData.
 */
package com.valteno.android.whitelabel.fragments.media;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

class DataObserver implements Observer {

	private final MediaSubFragment owner;
	
	DataObserver(MediaSubFragment owner) {
		this.owner = owner;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void update(Observable observable, Object data) {
		// The cast is unchecked, so the observable must notify with a List or null.
		owner.refreshData((List<Object>)data);
	}	
	
}
