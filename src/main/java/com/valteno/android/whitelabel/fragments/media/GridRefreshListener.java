/*
 * Handles a pull-to-refresh gesture on the owner's grid. It stamps the grid with the current date
 * and time as its last-updated label, then asks the bound loader to reload.
 */
package com.valteno.android.whitelabel.fragments.media;

import android.text.format.DateUtils;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import unnamed.BaseMediaLoader;

class GridRefreshListener implements PullToRefreshBase.OnRefreshListener<GridView> {

	private final MediaSubFragment owner;
	private final BaseMediaLoader account;
	
	GridRefreshListener(MediaSubFragment owner, BaseMediaLoader account) {
		this.owner = owner;
		this.account = account;
	}

	@Override
	public void onRefresh(PullToRefreshBase<GridView> refreshView) {
		// The label shows both date and time in abbreviated form, in the activity's locale and
		// format.
		String label = DateUtils.formatDateTime(owner.getActivity(), System.currentTimeMillis(), 
				DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
		// gridView is set by setupGridView, which is also where this listener is created, so it is
		// present here.
		owner.gridView.setLastUpdatedLabel(label);

		// The spinner is not stopped here; MediaSubFragment.refreshData calls onRefreshComplete
		// once data arrives.
		account.load(true);
	}
	
}
