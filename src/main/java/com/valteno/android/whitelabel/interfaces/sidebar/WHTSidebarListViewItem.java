package com.valteno.android.whitelabel.interfaces.sidebar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout row container that forwards the three standard view constructors, so it can be
 * created in code or inflated from layout XML. It adds no behavior of its own.
 */
public final class WHTSidebarListViewItem extends RelativeLayout {
    public WHTSidebarListViewItem(Context context) {
        super(context);
    }

    public WHTSidebarListViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WHTSidebarListViewItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
