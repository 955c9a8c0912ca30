/*
 * Observer added to the alert loader while the fragment is resumed; each change updates the empty
 * prompt and, when an adapter exists and the fragment is active, redraws the list.
 */
package com.valteno.android.whitelabel.fragments.media.subfragments;

import java.util.Observable;
import java.util.Observer;

import unnamed.AlertUtil;

class AlertObserver implements Observer {
    final MediaAlertListFragment fragment;

    AlertObserver(MediaAlertListFragment mediaAlertListFragment) {
        this.fragment = mediaAlertListFragment;
    }

    @Override
    public void update(Observable observable, Object data) {
        fragment.updateEmptyState();
        if(fragment.adapter != null){
            if (AlertUtil.isFragmentActive(fragment)) {
                fragment.adapter.notifyDataSetChanged();
            }
        }
    }
}
