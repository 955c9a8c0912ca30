package com.valteno.android.common.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * A check box with a third, indeterminate state while a change is confirmed: it is dimmed and
 * takes no clicks. Setting it checked or unchecked ends that state.
 */
public class WDTTriStateCheckBox extends CheckBox {

    public WDTTriStateCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setChecked(boolean checked) {
        setIndeterminate(false);
        super.setChecked(checked);
    }

    public void setIndeterminate(boolean indeterminate) {
        setEnabled(!indeterminate);
        setAlpha(indeterminate ? 0.5f : 1f);
    }
}
