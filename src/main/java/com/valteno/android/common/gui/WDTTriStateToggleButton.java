package com.valteno.android.common.gui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A play toggle with three states: stopped (unchecked), waiting for playback (checked) and playing
 * (checked and activated). The player reports playing and stopped.
 */
public class WDTTriStateToggleButton extends WDTImageToggleButton {

    public WDTTriStateToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlaying() {
        updateChecked(true);
        setActivated(true);
    }

    public void setStopped() {
        updateChecked(false);
        setActivated(false);
    }

    /** Waiting for playback: checked, not yet playing. */
    public void showBuffering() {
        updateChecked(true);
        setActivated(false);
    }

    /** The wait is over and playback goes on. */
    public void hideBuffering() {
        setPlaying();
    }
}
