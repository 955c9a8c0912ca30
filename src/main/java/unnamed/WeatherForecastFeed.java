/*
 * Loads a forecast for the feed's location as a plist and turns it into a Place, a current
 * Observation and a list of DailySummary objects. buildUrl and buildHeaders produce the request
 * only when a location is set, and buildHeaders starts from the shared static defaults. onParsed
 * builds the models from the root dictionary, puts each hourly forecast under the day with the
 * same summary date, and then notifies observers. Static helpers format values for display with
 * "--" for missing ones.
 */
package unnamed;

import com.google.android.gms.maps.model.LatLng;
import com.valteno.android.common.dates.DateFormatter;
import com.valteno.android.common.dates.WDTDate;
import com.valteno.android.common.xml.PlistParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/** Loads the forecast for a set of coordinates.
 *
 * Model includes:
 *  - Daily and hourly forecast objects.
 *  - Location object from current forecast.
 */
public class WeatherForecastFeed
extends LocationFeed {
    public static String valueOrDash(String v) {
        return (v == null ? "--" : v);
    }

    public static String formatNumber(Number v) {
        return formatNumber(v,"%.0f");
    }

    /**
     * Double and Float go through the pattern, so the default "%.0f" turns 72.6 into "73"; other
     * numbers use toString, so Integer 5 gives "5"; null gives "--".
     */
    public static String formatNumber(Number v, String f) {
        String s = "--";

        if (v != null) {
            if (v instanceof Double || v instanceof Float) {
                s = String.format(Locale.US,f,v);
            } else {
                s = v.toString();
            }
        }

        return (s == null ? "--" : s);
    }

    /**
     * Static and shared by every instance; each request works on a clone, so per-request entries
     * never write into it.
     */
    private static ParamMap defaultParams;
    private String units;
    private Place place;
    private Observation current;
    private ArrayList<DailySummary> daily;

    /**
     * Create a new feed for the given location.
     * Use {@link #setDefaultParams(ParamMap)} to set default request params.
     * @param location The coordinates to use for looking up weather.
     */
    public WeatherForecastFeed(LatLng location) {
        super(location);
    }

    //region Getters
    public Place getPlace() {
        return place;
    }

    public Observation getCurrent() {
        return current;
    }

    public List<DailySummary> getDaily() {
        return daily;
    }

    /**
     * Scans every day without stopping early, so the last matching day wins; returns null when
     * daily is null or no date matches.
     */
    public DailySummary getDailyForDate(WDTDate date) {
        DailySummary result = null;

        if (daily != null) {
            if (daily.size() != 0) {
                for (DailySummary summary : daily) {
                    result = (summary.getDate().equals(date) ? summary : result);
                }
            }
        }

        return result;
    }
    //endregion

    public static void setDefaultParams(ParamMap map) {
        defaultParams = map;
    }

    @Override
    protected String buildUrl() {
        return (location == null ? null :
                "http://forecast-service.example/feeds/mobile/mega2.php");
    }

    @Override
    protected HashMap<String,String> buildHeaders() {
        HashMap<String,String> params = null;

        if (location != null) {
            if (defaultParams != null) {
                params = (HashMap) defaultParams.clone();
            } else {
                params = new HashMap<>();
            }

            // Two decimals in Locale.US, so 40.7128 becomes "40.71"; these entries go in after the
            // defaults and override any of the same keys.
            String lat = String.format(Locale.US,"%.2f", location.latitude);
            String lng = String.format(Locale.US,"%.2f", location.longitude);

            params.put("FORMAT", "plistxml");
            params.put("TIMEZONE", "LOCAL");
            params.put("UNITS", "us");
            params.put("LAT", lat);
            params.put("LON", lng);
        }

        return params;
    }

    @Override
    protected void onParsed(Object result, String error) {
        InputStream inputStream = null;
        PlistParser parser;
        LinkedHashMap<String,Object> root;

        // An error clears every model field without notifying observers.
        if (error != null) {
            place = null;
            current = null;
            daily = null;
            units = null;
        } else {
            byte[] rawResult = (byte[]) result;
            inputStream = new ByteArrayInputStream(rawResult);

            parser = new PlistParser(inputStream);
            root = parser.getRootDict();

            if (inputStream != null) {
                try { inputStream.close(); } catch (IOException ex) { }
            }

            // Without a root dictionary, the previous models stay in place and observers are not
            // notified.
            if (root == null) {
                return;
            }

            units = (String) root.get("units");
            // The place's time zone is used by both date formatters below: "yyyy-MM-dd HH:mm:ss"
            // for the current observation and "M/d/yyyy hh:mm a" for each day.
            place = new Place((HashMap<String,Object>) root.get("location"));

            current = new Observation((HashMap<String,Object>) root.get("current"),
                    new DateFormatter("yyyy-MM-dd HH:mm:ss", place.getTimeZone()));
            current.setLocation(place);

            ArrayList<DailySummary> days = new ArrayList<>();
            for (HashMap<String, Object> aDaily : (List<HashMap<String,Object>>)root.get("daily")) {
                DailySummary theDay = (new DailySummary(aDaily,
                        new DateFormatter("M/d/yyyy hh:mm a", place.getTimeZone())));
                theDay.setLocation(place);
                days.add(theDay);
            }

            // Each hour is added to every day with an equal summary date; an hour that matches no
            // day is dropped.
            for (HashMap<String, Object> hourly : (List<HashMap<String,Object>>)root.get("hourly")) {
                HourlyForecast hour = new HourlyForecast(hourly);
                hour.setLocation(place);
                for (DailySummary day : days) {
                    if (hour.getSummaryDate().equals(day.getSummaryDate())) {
                        day.addHourlyForecast(hour);
                    }
                }
            }

            // daily is replaced only after every hour has been attached to its day.
            daily = days;
            setChanged();
            notifyObservers();
        }
    }
}
