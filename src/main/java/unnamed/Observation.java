package unnamed;

import com.valteno.android.common.dates.DateFormatter;
import com.valteno.android.common.dates.WDTDate;

import java.util.HashMap;

public class Observation {
	public Place location;
	public WDTDate obTime;
	public WDTDate sunrise;
	public WDTDate sunset;
	public String station;
	private String windDirection;
	public String weather;
	public String skyCover;
    public String weatherIconText;
	public String iconCode;
    public Number tempF;
    public Number apparentTempF;
    public Number dewpointF;
    public Number humidity;
    public Number windSpeedMph;
    public Number windGustMph;
    public Number pressureIn;
    public Number pressureTrend3hr;
    public Number visibilityFt;
    public Number visibilityMiles;

    /**
     * NONE covers every trend code other than 2 and 4.
     */
    public enum PressureTrend {
        WDTMegaFeedPressureTrendRising,
        WDTMegaFeedPressureTrendFalling,
        NONE
    }

	public Boolean daytime;

	/**
	 * All three times share one formatter, and a missing string leaves its field null. "day_night"
	 * must be present, because its value is dereferenced to compute daytime. daytime is true when
	 * it equals the value under "day".
	 */
	public Observation(HashMap<String, Object> data, DateFormatter obtimeFormat) {
        ParamMap map = ParamMap.fromMap(data);

        Observation o = this;

        String obStringTime = map.getString("ob_time");
        String sunriseString = map.getString("sunrise");
        String sunsetString = map.getString("sunset");

        if (obStringTime != null)
            o.obTime = obtimeFormat.parse(obStringTime);

        if (sunriseString != null)
            o.sunrise = obtimeFormat.parse(sunriseString);

        if (sunsetString != null)
            o.sunset = obtimeFormat.parse(sunsetString);

        /** | station | station id | String */
        o.station = map.getString("stn");
        /** | wind direction | String */
        o.windDirection = map.getString("wnd_dir");
        /** | Weather conditions | String */
        o.weather = map.getString("wx");
        /** | Sky Cover | String */
        o.skyCover = map.getString("sky_cover");
        /** | Weather icon text | String */
        o.weatherIconText = map.getString("wx_icon_text");
        /** | Icon code | String */
        o.iconCode = map.getString("icon_code");
        /** | Temp (f) | Temp (f) | Double */
        o.tempF = map.getDouble("temp_F");
        /** | apparent temp (f) | apparent temp (f) | Double */
        o.apparentTempF = map.getDouble("apparent_temp_F");
        /** | dewpoint | dewpoint | Double */
        o.dewpointF = map.getDouble("dewp_F");
        /** | relative humidity | rh | Double */
        o.humidity = map.getDouble("rh");
        /** | wind speed (mph) | wind speed (mph) | Double */
        o.windSpeedMph = map.getDouble("wnd_spd_mph");
        /** | wind gust (mph) |  wind gust (mph) | Double */
        o.windGustMph = map.getDouble("wnd_gst_mph");
        /** | surface pressure (in) | surface pressure (in) | Double */
        o.pressureIn = map.getDouble("sfc_pres_in");
        /** | pressure trend (3 hr) | 2: falling, 4: rising | Double */
        o.pressureTrend3hr = map.getDouble("pres_trend_3hr");
        /** | visibility (feet) | visibility (feet) | Double */
        o.visibilityFt = map.getDouble("visibility_ft");
        // Missing visibility gives 0 miles, not null. Example: 10560 ft / 5280 = 2.0 miles.
        if (o.visibilityFt == null)
            o.visibilityMiles = 0;
        else
            o.visibilityMiles = o.visibilityFt.doubleValue() / 5280.0;
        /** | day night | string reference | Boolean */
        o.daytime = map.getString("day_night").equals(map.getString("day"));
	}

	public void setLocation(Place l) {
		location = l;
	}

	public WDTDate getSunrise() {
		return sunrise;
	}

	public WDTDate getSunset() {
		return sunset;
	}

	public String getWindDirection() {
		return windDirection;
	}

	public String getWeather() {
		return weather;
	}

	public String getIconCode() {
		return iconCode;
	}

    public Number getTempF() {
        return tempF;
    }

    public Number getApparentTempF() {
        return apparentTempF;
    }

    public Number getDewpointF() {
        return dewpointF;
    }

    public Number getHumidity() {
        return humidity;
    }

    public Number getWindSpeedMph() {
        return windSpeedMph;
    }

    public Number getPressureIn() {
        return pressureIn;
    }

    /** Gets the Observation's pressure trend as one of the PressureTrend enums */
    public PressureTrend getPressureTrend() {
        // A missing trend reads as code 0. Fractions are truncated first, so 2.9 reads as falling,
        // and any other code gives NONE.
        PressureTrend trend = PressureTrend.NONE;

        int trendInt = pressureTrend3hr != null ? pressureTrend3hr.intValue() : 0; // trend specified as 2 (falling), 4 (rising)
        switch (trendInt) {
            case 2:
                trend = PressureTrend.WDTMegaFeedPressureTrendFalling;
                break;
            case 4:
                trend = PressureTrend.WDTMegaFeedPressureTrendRising;
                break;
            default:
                break;
        }

        return trend;
    }
}
