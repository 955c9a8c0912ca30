/*
 * Builds an alert from a JSON object in the constructor and then only exposes it through getters.
 * WeatherAlertAdapter writes the same keys back, so the key names here and there must stay in
 * step.
 */
package unnamed;

import com.valteno.android.common.dates.WDTDate;
import com.google.gson.JsonObject;

public class WeatherAlert {
    private WDTDate expireTime;
    private WDTDate creationTime;
    private int alertId;
    private String subject;

    public WeatherAlert(JsonObject json) {
        // Times arrive as epoch seconds and are multiplied by 1000 to get milliseconds. For
        // example, 1,700,000,000 becomes 1,700,000,000,000 ms. A missing key leaves the time null.
        Long expireSeconds = JsonUtils.getLongObject(json, "expireTime");
        if(expireSeconds != null) {
            this.expireTime = WDTDate.fromMillis(expireSeconds * 1000L);
        }

        Long creationSeconds = JsonUtils.getLongObject(json, "creationTime");
        if(creationSeconds != null) {
            this.creationTime = WDTDate.fromMillis(creationSeconds * 1000L);
        }

        // The id and subject are read straight from JsonUtils, with no null check here.
        alertId = JsonUtils.getInt(json, "id");
        subject = JsonUtils.getString(json, "subject");
    }

    public WDTDate getExpireTime() {
        return expireTime;
    }

    public WDTDate getCreationTime() {
        return creationTime;
    }

    public int getAlertId() {
        return alertId;
    }

    public String getSubject() {
        return subject;
    }
}
