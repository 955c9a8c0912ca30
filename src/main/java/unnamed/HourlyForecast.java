/*
 * Builds one hour of forecast from a raw key/value map. Every field is read once in the
 * constructor through ParamMap, and the getters only return those values afterwards. The one later
 * change is the place, which callers attach with setLocation because the map does not supply it.
 */
package unnamed;

import com.valteno.android.common.dates.DateFormatter;
import com.valteno.android.common.dates.WDTDate;

import java.util.HashMap;

public class HourlyForecast {
	private Place location;
	private String summaryDate;
	private WDTDate time;
	private DateFormatter timeFormatter;
	private String dayValid;
	private String windDirection;
	private String skyCover;
	private String weather;
	private String iconCode;
	/**
	 * The numeric readings hold whatever ParamMap.getDouble returned for their keys.
	 */
	private Number tempF;
	private Number apparentTempF;
	private Number dewpointF;
	private Number humidity;
	private Number popPct;
	private Number windSpeedMph;
	private Number windDirectionDeg;
	private Number skyCoverPct;
	/**
	 * Boxed Boolean, set once from the day_night comparison in the constructor.
	 */
	private Boolean daytime;

	public HourlyForecast(HashMap<String, Object> data) {
        ParamMap map = ParamMap.fromMap(data);

        this.summaryDate = map.getString("summary_date");
        // epoch_UTC is scaled by Constants.millisPerSecond before WDTDate.fromMillis, so the key
        // is read as seconds since the epoch.
        this.time = WDTDate.fromMillis(map.getLong("epoch_UTC") * Constants.millisPerSecond);
        this.timeFormatter = new DateFormatter("h a");
        this.dayValid = map.getString("day_valid");
        this.windDirection = map.getString("wnd_dir");
        this.skyCover = map.getString("sky_cover");
        this.weather = map.getString("wx");
        this.iconCode = map.getString("icon_code");
        this.tempF = map.getDouble("temp_F");
        this.apparentTempF = map.getDouble("apparent_temp_F");
        this.dewpointF = map.getDouble("dewp_F");
        this.humidity = map.getDouble("rh");
        this.popPct = map.getDouble("pop_pct");
        this.windSpeedMph = map.getDouble("wnd_spd_mph");
        this.windDirectionDeg = map.getDouble("wnd_dir_deg");
        this.skyCoverPct = map.getDouble("sky_cover_pct");
        // daytime is true only when the day_night string equals the string stored under the day
        // key, compared with String.equals. A null day value therefore yields false.
        this.daytime = map.getString("day_night").equals(map.getString("day"));
	}

	/**
	 * Not part of the parsed data; callers link the forecast to its place after construction.
	 */
	public void setLocation(Place l) {
		location = l;
	}

	public Place getLocation() {
		return location;
	}

	public String getSummaryDate() {
		return summaryDate;
	}

	public WDTDate getTime() {
		return time;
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

    public Number getHumidity() {
        return humidity;
    }

    public Number getPopPct() {
        return popPct;
    }

    public Number getWindSpeedMph() {
        return windSpeedMph;
    }

    public Number getWindDirectionDeg() {
        return windDirectionDeg;
    }

    public Number getSkyCoverPct() {
        return skyCoverPct;
    }
}
