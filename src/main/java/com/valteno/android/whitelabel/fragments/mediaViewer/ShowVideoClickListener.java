/*
 * Play-button handler that opens the URL stored in the button's tag in a new VideoViewerFragment,
 * placed over the viewer in the full-screen container.
 */
package com.valteno.android.whitelabel.fragments.mediaViewer;

import android.view.View;

import com.wvue.android.hurricane.R;

import unnamed.AppLogger;

class ShowVideoClickListener implements View.OnClickListener {

    final WHTMediaViewerFragment fragment;

    ShowVideoClickListener(WHTMediaViewerFragment owner) {
        this.fragment = owner;
    }

    @Override
    public void onClick(View v) {
        //play the video here
        if (v == this.fragment.playButton) {

            // updateView clears the tag on every item change, so a null tag means no playable URL
            // was set for the current item.
            if (v.getTag() != null) {

                String tag = v.getTag().toString();

                VideoViewerFragment videoFrag = new VideoViewerFragment();
                videoFrag.setVideoUrl(tag);
                // The viewer is hidden rather than removed, and the transaction goes on the back
                // stack, so Back or the completion listener's popBackStack reveals it again with
                // the reverse animations.
                this.fragment.getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(
                                R.anim.transition_from_right,
                                R.anim.transition_to_left,
                                R.anim.transition_from_left,
                                R.anim.transition_to_right
                        )
                        .add(R.id.fullScreenLayout, videoFrag)
                        .hide(fragment)
                        .addToBackStack(null)
                        .commit();
            } else {
                AppLogger.debug("Error in the feed, could not get url for the record.");
            }
        }
    }
}
