package unnamed;

import com.valteno.android.common.dates.DateFormatter;
import com.valteno.android.common.dates.WDTDate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DailySummary {
	/**
	 * Not taken from the data. It stays null until setLocation is called.
	 */
	private Place location;
	private String summaryDate;
	private WDTDate date;
	private WDTDate sunrise;
	private WDTDate sunset;
	private String windDirection;
	private String weather;
	private String textDescription;
    private String weatherIconText;
	private String iconCode;
    private Number maxTempF;
    private Number minTempF;
    private Number apparentTempF;
    private Number windSpeedMph;
    private Number maxWindSpeedMph;
    private Number minWindSpeedMph;
    private Number pop;
	private ArrayList<HourlyForecast> hourlyForecasts;

	/**
	 * "summary_date" is required. It must split on "/" into at least three parts to build date,
	 * and it prefixes the sunrise and sunset strings. Fewer parts throw.
	 */
	public DailySummary(HashMap<String, Object> data, DateFormatter obtimeFormat) {
        ParamMap map = ParamMap.fromMap(data);

        /** | summary date | three parts separated by "/" | date */
        this.summaryDate = map.getString("summary_date");

        String[] summaryDateParts = map.getString("summary_date").split("/");
        // A missing time formats as the text "null", so the formatter receives "<summary_date>
        // null".
        String sunriseString = String.format("%s %s", this.summaryDate, map.getString("sunrise"));
        String sunsetString = String.format("%s %s", this.summaryDate, map.getString("sunset"));
        // The parts go to WDTDate in split order. Their meaning is fixed by that constructor.
        this.date = new WDTDate(summaryDateParts[0], summaryDateParts[1], summaryDateParts[2]);
        this.sunrise = obtimeFormat.parse(sunriseString);
        this.sunset = obtimeFormat.parse(sunsetString);

        /** | wind direction | String */
        this.windDirection = map.getString("wnd_dir");
        /** | Weather conditions | String */
        this.weather = map.getString("wx");
        /** | Text description | String
         */
        this.textDescription = map.getString("text_description");
        /** | Weather icon text | String */
        this.weatherIconText = map.getString("wx_icon_text");
        /** | Icon code | String */
        this.iconCode = map.getString("icon_code");
        /** | max Temp (f) | Temp (f) | Double */
        this.maxTempF = map.getDouble("max_temp_F");
        /** | min Temp (f) | Temp (f) | Double */
        this.minTempF = map.getDouble("min_temp_F");
        /** | apparent Temp (f) | apparent temp (f) | Double */
        this.apparentTempF = map.getDouble("apparent_temp_F");
        /** | wind speed (mph) | wind speed (mph) | Double */
        this.windSpeedMph = map.getDouble("wnd_spd_mph");
        /** | max wind speed (mph) | max wind speed (mph) | Double */
        this.maxWindSpeedMph = map.getDouble("max_wnd_spd_mph");
        /** | min wind speed (mph) | min wind speed (mph) | Double */
        this.minWindSpeedMph = map.getDouble("min_wnd_spd_mph");
        /** | Probability of Precipitation | Double */
        this.pop = map.getDouble("pop");

        // Starts empty and is filled by addHourlyForecast after construction.
        this.hourlyForecasts = new ArrayList<HourlyForecast>();
	}

	public void setLocation(Place l) {
		this.location = l;
	}

	public Place getLocation() {
		return location;
	}

	public void addHourlyForecast(HourlyForecast h) {
		this.hourlyForecasts.add(h);
	}

	/**
	 * Returns the live list, so callers can change this summary's forecasts.
	 */
	public List<HourlyForecast> getHourlyForecasts() {
		return hourlyForecasts;
	}

	public String getSummaryDate() {
		return summaryDate;
	}

	public WDTDate getDate() {
		return this.date;
	}

	/**
	 * setLocation must be called first. location is null until then and is dereferenced here and
	 * in getFormattedTime.
	 */
	public String getFormattedDate() {
		return this.date.getLongDayName(this.location.getTimeZone());
	}

	public String getFormattedTime() {
		return this.date.getShortDayName(this.location.getTimeZone());
	}

	public String getIconCode() {
		return this.iconCode;
	}

	/**
	 * The day's weather conditions, e.g. "Partly Cloudy".
	 */
	public String getWeatherText() {
		return this.weather;
	}

    public Number getMinTempF() {
        return minTempF;
    }

    public Number getMaxTempF() {
        return maxTempF;
    }

    public Number getPop() {
        return pop;
    }
}
