package com.valteno.android.common.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * A row of radio buttons shown as the segments of one control.
 */
public class WDTSegmentedRadioGroup extends RadioGroup {

    public WDTSegmentedRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }
}
