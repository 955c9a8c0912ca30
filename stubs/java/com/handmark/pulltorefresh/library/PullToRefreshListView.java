// Stand-in for the handmark pull-to-refresh list (not served): its list holds the refresh indicator as one header row, as the served one does.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {
    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context, attrs);
    }

    /** The indicator's row comes first in the list, so item positions start at 1. */
    @Override
    protected void addIndicator(View view) {
        FrameLayout row = new FrameLayout(getContext());
        row.addView(view);
        getRefreshableView().addHeaderView(row, null, false);
    }
}
