/*
 * Keyboard action handler that starts a search when the done or search key is pressed.
 */
package com.valteno.android.whitelabel.fragments.location;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {

    final LocationSearchFragment owner;

    SearchEditorActionListener(LocationSearchFragment fragment) {
        owner = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        boolean handled = false;

        if (actionId == EditorInfo.IME_ACTION_DONE ||
                actionId == EditorInfo.IME_ACTION_SEARCH) {

            owner.searchLocations();

            handled = true;
        }

        // Returning false for other actions leaves them to the default handling, such as moving
        // focus for a next action.
        return handled;
    }
}
