/*
 * LinearLayout that, once its children are inflated, gives the three tab buttons inside its tabs
 * view one shared click handler, a TabbedViewClickListener bound to this view. Outside code
 * supplies an OnTabClickListener through setOnTabClickListener, which stores it in tabListener.
 */
package com.valteno.android.whitelabel.fragments.location.weather;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.wvue.android.hurricane.R;

/**
 * View to hold the tabbed forecast view at the top of the forecast portion of the screen.
 */
public class WHTTabbedForecastView extends LinearLayout {

    private View liveRadarLayout;
    private View.OnClickListener tabClickHandler = new TabbedViewClickListener(this);

    public interface OnTabClickListener {
        public void onTabClick(View v);
    }

    OnTabClickListener tabListener;

    public WHTTabbedForecastView(Context context) {
        super(context);
    }

    public WHTTabbedForecastView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // Child views can be found only once inflation has finished, so setupTabs runs here rather
        // than in the constructors.
        super.onFinishInflate();
        setupTabs();
    }

    private void setupTabs() {

        liveRadarLayout = findViewById(R.id.liveRadarOuterLayout);
        // The buttons are wired only when both liveRadarOuterLayout and tabs exist; otherwise no
        // handler is attached.
        if (liveRadarLayout != null) {

            View tabs = findViewById(R.id.tabs);
            if (tabs != null) {
                tabs.findViewById(R.id.button1).setOnClickListener(tabClickHandler);

                tabs.findViewById(R.id.button2).setOnClickListener(tabClickHandler);

                tabs.findViewById(R.id.button3).setOnClickListener(tabClickHandler);
            }
        }
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        tabListener = listener;
    }


}
