/*
 * When playback ends, marks the video completed, hides the full-screen button, toggles orientation
 * and pops the back stack to leave the player.
 */
package com.valteno.android.whitelabel.fragments.mediaViewer;

import android.media.MediaPlayer;
import android.view.View;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

    final VideoViewerFragment videoFragment;

    VideoCompletionListener(VideoViewerFragment owner) {
        this.videoFragment = owner;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Set before toggleFullScreen so a portrait phone is not switched to landscape, while a
        // landscape phone still returns to portrait.
        this.videoFragment.completed = true;
        this.videoFragment.fullScreenButton.setVisibility(View.GONE);
        this.videoFragment.toggleFullScreen();
        this.videoFragment.getActivity().getSupportFragmentManager().popBackStack();
    }
}
