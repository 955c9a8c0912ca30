/*
 * Speech-completion callback that releases the pressed state of the alert detail's audio toggle
 * when a text-to-speech utterance finishes.
 */
package com.valteno.android.whitelabel.fragments.location.weather;

import com.valteno.android.common.audio.TtsSpeaker;

class AudioCompleteListener implements TtsSpeaker.SpeechCompletionCallback {

    final LocationAlertDetailFragment owner;

    AudioCompleteListener(final LocationAlertDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSpeechCompleted(String id) {
        // The utterance id is not checked.
        owner.audioToggle.setPressed(false);
    }
}
