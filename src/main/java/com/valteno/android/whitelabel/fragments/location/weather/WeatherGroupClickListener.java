package com.valteno.android.whitelabel.fragments.location.weather;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * Days are expanded or collapsed only by tabs 2 and 3, through collapseAll and expandAll.
 */
class WeatherGroupClickListener implements ExpandableListView.OnGroupClickListener{

    final LocationWeatherFragment fragment;

    WeatherGroupClickListener(LocationWeatherFragment fragment) {
        this.fragment = fragment;
    }

    // Consumes group clicks so tapping a day does not toggle it.
    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
        return true;
    }
}
