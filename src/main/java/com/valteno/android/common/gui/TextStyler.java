package com.valteno.android.common.gui;

import android.content.Context;
import android.widget.TextView;

/**
 * Applies a text style of the app, given by its name, to text views.
 */
public class TextStyler {

    private final Context context;
    private final int styleId;

    public TextStyler(Context context, String styleName) {
        this.context = context;
        this.styleId = context.getResources().getIdentifier(styleName, "style", context.getPackageName());
    }

    public void apply(TextView view) {
        view.setTextAppearance(context, styleId);
    }
}
