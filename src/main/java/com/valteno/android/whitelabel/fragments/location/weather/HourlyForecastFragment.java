/*
 * Lists the hourly forecasts for one day of a location, one row per hour, each with the hour, an
 * icon, temperature, conditions, wind direction and speed, humidity and sky cover. onCreate
 * allocates 24 HourRow slots, onCreateView fills them from the row views forecastHourlyRowCol0 to
 * forecastHourlyRowCol23, and onResume runs updateHours. updateHours copies the DailySummary for
 * the chosen date into those rows in order and hides the rows left over. setLocationAndDate only
 * stores its arguments, so new values show at the next onResume.
 */
package com.valteno.android.whitelabel.fragments.location.weather;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valteno.android.common.dates.DateFormatter;
import com.valteno.android.common.dates.WDTDate;
import com.valteno.android.common.location.WDTLocation;
import com.wvue.android.hurricane.R;

import unnamed.AppConfig;
import unnamed.DailySummary;
import unnamed.HourlyForecast;
import unnamed.Place;
import unnamed.WeatherForecastFeed;

public class HourlyForecastFragment extends Fragment {

    /**
     * Fixed at 24 entries, in the same order as the layout's row views; updateHours fills them
     * from index 0 upward.
     */
    private HourRow[] hourRows;

    private WDTDate date;
    private WDTLocation location;
    /**
     * Built once per fragment, with the time zone of its location's feed at the first call.
     */
    private DateFormatter hourFormatter;

    /**
     * Stores the location and date without redrawing; the rows change only when onResume next
     * calls updateHours.
     */
    public void setLocationAndDate(WDTLocation location, WDTDate date) {
        this.location = location;
        this.date = date;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hourRows = new HourRow[24];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hourly_forecast, container, false);

        // Each index must match its layout column, because updateHours writes the forecasts in
        // list order starting at row 0.
        bindHourRow(view.findViewById(R.id.forecastHourlyRowCol0), 0);

        bindHourRow(view.findViewById(R.id.forecastHourlyRowCol1), 1);
        bindHourRow(view.findViewById(R.id.forecastHourlyRowCol2), 2);
        bindHourRow(view.findViewById(R.id.forecastHourlyRowCol3), 3);
        bindHourRow(view.findViewById(R.id.forecastHourlyRowCol4), 4);
        bindHourRow(view.findViewById(R.id.forecastHourlyRowCol5), 5);
        bindHourRow(view.findViewById(R.id.forecastHourlyRowCol6), 6);
        bindHourRow(view.findViewById(R.id.forecastHourlyRowCol7), 7);
        bindHourRow(view.findViewById(R.id.forecastHourlyRowCol8), 8);
        bindHourRow(view.findViewById(R.id.forecastHourlyRowCol9), 9);
        bindHourRow(view.findViewById(R.id.forecastHourlyRowCol10), 10);
        bindHourRow(view.findViewById(R.id.forecastHourlyRowCol11), 11);
        bindHourRow(view.findViewById(R.id.forecastHourlyRowCol12), 12);

        bindHourRow(view.findViewById(R.id.forecastHourlyRowCol13), 13);
        bindHourRow(view.findViewById(R.id.forecastHourlyRowCol14), 14);
        bindHourRow(view.findViewById(R.id.forecastHourlyRowCol15), 15);
        bindHourRow(view.findViewById(R.id.forecastHourlyRowCol16), 16);
        bindHourRow(view.findViewById(R.id.forecastHourlyRowCol17), 17);
        bindHourRow(view.findViewById(R.id.forecastHourlyRowCol18), 18);
        bindHourRow(view.findViewById(R.id.forecastHourlyRowCol19), 19);
        bindHourRow(view.findViewById(R.id.forecastHourlyRowCol20), 20);
        bindHourRow(view.findViewById(R.id.forecastHourlyRowCol21), 21);
        bindHourRow(view.findViewById(R.id.forecastHourlyRowCol22), 22);
        bindHourRow(view.findViewById(R.id.forecastHourlyRowCol23), 23);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        updateHours();
    }

    /**
     * Caches one row's child views so updateHours can set text without looking them up again; any
     * id missing from the row layout leaves that field null.
     */
    private void bindHourRow(View view, int index) {
        hourRows[index] = new HourRow();
        hourRows[index].rowView = view;
        hourRows[index].hourText = (TextView) view.findViewById(R.id.hour);
        hourRows[index].iconView = (ImageView) view.findViewById(R.id.hourwxImageView);
        hourRows[index].tempText = (TextView) view.findViewById(R.id.hourTemp);
        hourRows[index].conditionText = (TextView) view.findViewById(R.id.hourwxcond);
        hourRows[index].windDirText = (TextView) view.findViewById(R.id.windDirectionValue);
        hourRows[index].windSpeedText = (TextView) view.findViewById(R.id.windSpeedValue);
        hourRows[index].humidityText = (TextView) view.findViewById(R.id.humidityValue);
        hourRows[index].skyCoverText = (TextView) view.findViewById(R.id.skyCoverageValue);
    }

    private void updateHours() {
        // All of these must be present, including a DailySummary for the date; otherwise the rows
        // keep whatever they showed before.
        if (location != null && location.getMegaFeed() != null &&
                date != null && location.getMegaFeed().getDailyForDate(date) != null) {

            TextView temp = (TextView) this.getView().findViewById(R.id.headerTextView);
            temp.setText(location.getName());

            DailySummary daily = location.getMegaFeed().getDailyForDate(date);
            int hoursShown = 0;

            if (daily != null) {
                TextView dayText = (TextView) this.getView().findViewById(R.id.dayOfTheWeek);
                Place place = daily.getLocation();
                // The day name uses the time zone of the daily summary's own place, while hour
                // labels use the feed's place through getHourFormatter.
                dayText.setText( date.getLongDayName(place.getTimeZone()));

                // Each forecast takes the next row, so the list must hold at most 24 entries, the
                // size of hourRows.
                for (HourlyForecast forecast : daily.getHourlyForecasts()) {
                    String hourStr = getHourFormatter().format(forecast.getTime());
                    // Lower-cased, so a label formatted as 3PM shows as 3pm.
                    hourRows[hoursShown].hourText.setText(hourStr.toLowerCase());
                    hourRows[hoursShown].tempText.setText(WeatherForecastFeed.formatNumber(forecast.getTempF()) + "\u00B0");
                    hourRows[hoursShown].conditionText.setText(forecast.getWeather());
                    hourRows[hoursShown].humidityText.setText(WeatherForecastFeed.formatNumber(forecast.getHumidity()) + "%");
                    hourRows[hoursShown].skyCoverText.setText(WeatherForecastFeed.formatNumber(forecast.getSkyCoverPct()) + "%");
                    hourRows[hoursShown].windDirText.setText(forecast.getWindDirection());
                    hourRows[hoursShown].windSpeedText.setText(WeatherForecastFeed.formatNumber(forecast.getWindSpeedMph()) + "mph");

                    String appPackage = AppConfig.getInstance().getPackageName();

                    // determine the name of the icon resources
                    String iconCodeStr = "wxicon_" + forecast.getIconCode();
                    // The icon name comes from two lookups: the string resource named wxicon_ plus
                    // the icon code, for example wxicon_12 for code 12, supplies a suffix, and
                    // wx_cond_icon_ plus that suffix names the drawable in the app package.
                    String iconStr = "wx_cond_icon_" + getResources().getString(getResources().getIdentifier(iconCodeStr, "string", appPackage));
                    int iconResID = getResources().getIdentifier(iconStr, "drawable", appPackage);
                    hourRows[hoursShown].iconView.setImageResource(iconResID);

                    hoursShown++;
                }
            }

            // hide any extra rows we didn't need
            while (hoursShown < 24){
                // With 20 forecasts, rows 20 to 23 are set GONE; with 24 forecasts the loop body
                // never runs.
                hourRows[hoursShown].rowView.setVisibility(View.GONE);
                hoursShown++;
            }
        }
    }

    private DateFormatter getHourFormatter() {

        // Needs location and its feed to be non-null; updateHours checks both before the loop that
        // calls this.
        Place place = location.getMegaFeed().getPlace();
        if (hourFormatter == null) {

            hourFormatter = new DateFormatter("ha", place.getTimeZone());

        }
        return hourFormatter;

    }


    /**
     * Plain holder for one row's views, filled by bindHourRow; rowView is the view hidden when the
     * day has fewer forecasts than rows.
     */
    class HourRow {
        View     rowView;
        ImageView iconView;
        TextView hourText;
        TextView conditionText;
        TextView tempText;
        TextView windSpeedText;
        TextView windDirText;
        TextView humidityText;
        TextView skyCoverText;
    }
}
