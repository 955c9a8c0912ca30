/*
 * Tab that shows a whole-number temperature with a degree sign and lets the user step it by one
 * within defaultTemp plus or minus stepSize. The current value lives only in the TextView text, so
 * every step re-parses it through readTemperature. Each button click re-parses, redisplays and
 * reports the value to analytics. Changes of visibility push the value to the parent through
 * SocialWeatherDelegate. bindViews runs in onCreateView before restoreState runs in
 * onActivityCreated, so the text view exists before the first display.
 */
package com.valteno.android.whitelabel.fragments.social.tabs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wvue.android.hurricane.R;

import unnamed.AnalyticsEvents;
import com.google.gson.JsonObject;
import unnamed.SharedPrefs;
import unnamed.TabTracker;

public class TemperatureTabFragment extends Fragment {

    private View stepUpButton;
    private View stepDownButton;
    private TextView temperatureView;

    private int defaultTemp = 7779311; // sentinel for an unset value
    /**
     * Static, so it is shared by all instances. Once restoreState sets it to 60 it stays 60 for
     * the process, because nothing here assigns it back to 5.
     */
    private static int stepSize = 5;
    /**
     * Holds the last value shown on screen. After onHiddenChanged sets it, restoreState keeps it
     * instead of reading saved state again.
     */
    private int temperatureLimit = defaultTemp; // sentinel for an unset value

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_socialweather_temperature, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        restoreState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentTemp", readTemperature());
    }

    private void restoreState(Bundle savedInstanceState) {
        // With no stored preference the centre becomes 50 and the range 60, so the buttons allow
        // values from -10 to 110.
        defaultTemp = SharedPrefs.getInt("currentTemperature", 7779311);
        if (defaultTemp == 7779311) {
            defaultTemp = 50; // just a default
            stepSize = 60; // a wider range when defaulting temperature
        }
        // Runs only while still unset, so on the first restore the saved bundle or else the
        // default supplies the starting value.
        if (temperatureLimit == 7779311) {
            if (savedInstanceState != null) {
                temperatureLimit = savedInstanceState.getInt("currentTemp", 7779311);
            } else {
                temperatureLimit = defaultTemp;
            }
        }
        displayTemperature(temperatureLimit);
    }

    private void bindViews(View root) {
        stepUpButton = root.findViewById(R.id.buttonStepUp);
        stepDownButton = root.findViewById(R.id.buttonStepDown);
        temperatureView = (TextView) root.findViewById(R.id.temperatureValue);

        stepUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stepUp();
                reportTemperature();
            }
        });
        stepDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stepDown();
                reportTemperature();
            }
        });
    }

    private int readTemperature() {
        String val = temperatureView.getText().toString();
        // Drops the last character, which is the degree sign added by displayTemperature, so "72°"
        // parses to 72. Any other text format throws NumberFormatException.
        return Integer.valueOf(Integer.parseInt(val.substring(0, val.length()-1)));
    }

    private void displayTemperature(int temp) {
        String val = Integer.toString(temp).concat("\u00b0");
        temperatureView.setText(val);
    }

    /**
     * Example with defaultTemp 50 and stepSize 5: from 54, 54-50=4 is less than 5, so it shows 55,
     * and 55 equals 50+5 so the up button is disabled. Another call at 55 changes nothing. Only
     * stepDown re-enables the up button.
     */
    final void stepUp() {
        int temp = readTemperature();
        if (temp - defaultTemp < stepSize) {
            temp++;
            displayTemperature(temp);
            stepDownButton.setEnabled(true);
        }
        if (temp == defaultTemp + stepSize) {
            stepUpButton.setEnabled(false);
        }
    }

    /**
     * Mirror of stepUp: from 46 with defaultTemp 50 and stepSize 5 it shows 45 and disables the
     * down button, and only stepUp re-enables it.
     */
    final void stepDown() {
        int temp = readTemperature();
        if (defaultTemp - temp < stepSize) {
            temp--;
            displayTemperature(temp);
            stepUpButton.setEnabled(true);
        }
        if (temp == defaultTemp - stepSize) {
            stepDownButton.setEnabled(false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fires on both hide and show. It keeps the current value for later restores and hands the
        // parent both the display text (with the degree sign) and the parsed number.
        temperatureLimit = readTemperature();
        SocialWeatherDelegate.storeTemperature(temperatureView.getText().toString(), temperatureLimit);
    }

    final void reportTemperature() {
        JsonObject bundle = SocialWeatherDelegate.getTabSettings();
        TabTracker tracker = SocialWeatherDelegate.getTabTracker();
        // getTabTracker returns null when no parent is reachable, so this requires the hosting
        // parent fragment to be attached.
        tracker.setValue(Integer.valueOf(readTemperature()));
        AnalyticsEvents.track("temperature_changed", tracker, bundle);
    }
}
