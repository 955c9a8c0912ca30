/*
 * Wraps a photo report with the fields a weather map marker needs: location, condition,
 * temperature with a degree sign, caption, a condition icon resource, a date label and a thumbnail
 * URL. hasRecentPosition decides whether a report qualifies, which needs a position and a date
 * less than one day old.
 */
package com.valteno.android.whitelabel.fragments.map.controllers;

import com.valteno.android.common.dates.WDTDate;

import com.google.gson.JsonObject;
import unnamed.JsonUtils;
import unnamed.PhotoReport;
import unnamed.ResourceCache;

public class WeatherMarkerData extends PhotoReport {
    private String locationName;
    private String conditionName;
    private String temperature;
    private String caption;
    private int iconResId;
    private String dateLabel;
    private String thumbnailUrl;

    public static boolean hasRecentPosition(PhotoReport photoReport) {
        WDTDate now = WDTDate.now();
        boolean hasPosition = photoReport.getPosition() != null;
        // The age must be strictly under millisPerDay, so a report exactly one day old fails.
        boolean hasRecentDate = now.millisSince(photoReport.getDate()) < WDTDate.millisPerDay;
        return hasPosition && hasRecentDate;
    }

    public WeatherMarkerData(PhotoReport photoReport) {
        super(photoReport);

        JsonObject jsonObject = photoReport.getJsonObject();
        // Without a JSON object the text fields stay null and iconResId stays 0.
        if (jsonObject != null) {
            this.locationName = JsonUtils.getString(jsonObject, "locationName");
            this.conditionName = JsonUtils.getString(jsonObject, "conditionName");
            this.temperature = JsonUtils.getString(jsonObject, "temperature");
            this.caption = JsonUtils.getString(jsonObject, "caption");

            String iconName = JsonUtils.getString(jsonObject, "conditionIconName");

            if (iconName == null) {
                iconName = "clear_day";
            }

            // The icon name picks a drawable by name; for example rain gives wxcond_flat_rain, and
            // a missing name falls back to clear_day.
            String iconId = String.format("wxcond_flat_%s", iconName);
            this.iconResId = ResourceCache.getResourceId(iconId, "drawable");

            // Add the degree symbol to the temperature
            this.temperature = (this.temperature != null ? this.temperature + "\u00B0" : "");
        }

        // The date label comes from the report's credit name, not from its date.
        this.dateLabel = photoReport.getCredit().getName();

        this.thumbnailUrl = photoReport.getMediaUrl("thumbnail");
    }

    public String getTemperature() {
        return this.temperature;
    }

    public String getDateLabel() {
        return this.dateLabel;
    }

    public int getIconResId() {
        return this.iconResId;
    }

    public String getThumbnailUrl() {
        return this.thumbnailUrl;
    }
}
