/*
 * Tap handler for a search result. It hides the keyboard, builds a LocationSearchConfirmFragment
 * for the tapped location, and shows it over the search screen with a slide animation. The search
 * fragment is hidden rather than removed, and the change goes on the back stack, so pressing back
 * reverses the slide and shows the search results again.
 */
package com.valteno.android.whitelabel.fragments.location;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;

import com.valteno.android.common.location.WDTLocation;
import com.wvue.android.hurricane.R;

import unnamed.KeyboardUtil;

class SearchResultClickListener implements AdapterView.OnItemClickListener {

    final LocationSearchFragment owner;

    SearchResultClickListener(LocationSearchFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        // Hide keyboard
        KeyboardUtil.hideKeyboard(owner.searchField);

        WDTLocation location = owner.adapter.getItem(position);
        // Create final confirm screen
        LocationSearchConfirmFragment fragment =
                new LocationSearchConfirmFragment();
        // Must come before the commit, because the new fragment reads the location when its
        // activity is created.
        fragment.setLocation(location);

        // Add to fragment
        FragmentTransaction transaction = owner.getActivity().getSupportFragmentManager()
                .beginTransaction();
        transaction.setCustomAnimations(
                R.anim.transition_from_right, R.anim.transition_to_left,
                R.anim.transition_from_left, R.anim.transition_to_right);
        transaction.add(R.id.fullScreenLayout, fragment);
        transaction.hide(owner);
        transaction.addToBackStack(null);
        transaction.commit();
    }

}
