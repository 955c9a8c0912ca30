/*
 * Receives a new location; WeatherForecastFragment implements it.
 */
package com.valteno.android.whitelabel.fragments.location.weather;

import com.valteno.android.common.location.WDTLocation;

public interface LocationCallback {
	public void setLocation(WDTLocation l);
}
