/*
 * Keeps its own checked flag. A click runs performClick, which toggles through setChecked before
 * the usual click handling, and setChecked calls the listener only when the flag really changes.
 * The drawable follows the flag because refreshDrawableState asks for the state again, and
 * onCreateDrawableState adds state_checked whenever the flag is set.
 */
package com.valteno.android.common.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

/**
 * An image that a click checks and unchecks. The checked state shows through state_checked in the
 * image's drawable, and every change goes to the listener.
 */
public class WDTImageToggleButton extends ImageView implements Checkable {

    private static final int[] CHECKED_STATE = {android.R.attr.state_checked};

    private boolean checked;
    private OnToggleListener listener;

    public WDTImageToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // An ImageView takes no clicks by default, so without this, touches would never reach
        // performClick and the toggle.
        setClickable(true);
    }

    public void setOnCheckedChangeListener(OnToggleListener listener) {
        this.listener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            updateChecked(checked);
            if (listener != null) {
                listener.onToggle(this, checked);
            }
        }
    }

    /** Shows the state without telling the listener. */
    protected void updateChecked(boolean checked) {
        this.checked = checked;
        refreshDrawableState();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public boolean performClick() {
        toggle();
        return super.performClick();
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Asks for one more slot than requested, to leave room for state_checked when it is merged
        // in.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(state, CHECKED_STATE);
        }
        return state;
    }

    public interface OnToggleListener {
        void onToggle(WDTImageToggleButton widget, boolean isChecked);
    }
}
