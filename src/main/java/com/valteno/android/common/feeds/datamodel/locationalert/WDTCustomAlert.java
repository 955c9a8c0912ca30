/*
 * Extends WDTAlert with an alert built from a JSON object whose details sit in an eventData
 * object, adding display name, subject, color and event id. The constructor maps eventData fields
 * onto the inherited timestamp, type, text, bounds and id, with defaults for a missing display
 * name, subject or text. Parcelling writes the base fields first and then the four extra strings.
 * Equality and hashing extend the base versions with those strings.
 */
package com.valteno.android.common.feeds.datamodel.locationalert;

import android.os.Parcel;
import android.os.Parcelable;

import com.valteno.android.common.dates.WDTDate;

import com.google.gson.JsonObject;
import unnamed.JsonUtils;
import unnamed.Constants;

public class WDTCustomAlert extends WDTAlert {

    private String eventId;

    private String subject;

    private String displayName;

    private String color;

    public static final Parcelable.Creator<WDTCustomAlert> CREATOR = new WDTCustomAlertCreator();

    public WDTCustomAlert(JsonObject data) {
        super();

        eventId = JsonUtils.getString(data, "eventId");
        // check for custom alert object contained in data
        JsonObject eventData = JsonUtils.getJsonObject(data, "eventData");
        // Without eventData only eventId is set; inherited fields keep their defaults and text
        // stays empty.
        if (eventData != null) {
            displayName = JsonUtils.getString(eventData, "display_name");
            if(displayName == null) {
                displayName = "WeatherOps Custom Alert";
            }
            subject = JsonUtils.getString(eventData, "subject");
            if(subject == null) {
                subject = "Custom Alert";
            }

            color = JsonUtils.getString(eventData, "color");

            // expire_time is preferred and end_date is used when it is missing; the value is whole
            // seconds, and a missing or non-numeric value throws NumberFormatException.
            String expire_time = JsonUtils.getString(eventData, "expire_time");

            if(expire_time == null) {
                expire_time = JsonUtils.getString(eventData, "end_date");
            }

            timestamp = WDTDate.fromMillis(Long.valueOf(expire_time) * Constants.millisPerSecond);

            // Unlike the base constructor, type is stored as given, not lowercased, and severity
            // is left unset.
            type = JsonUtils.getString(eventData, "type");

            String msg = JsonUtils.getString(eventData, "text");
            if(msg == null) {
                msg = JsonUtils.getString(eventData, "message");
            }
            if (msg == null) {
                text = "Message Unavailable";
            } else {
                text = msg;
            }

            // don't let custom name be null
            if (displayName == null) {
                displayName = eventId;
            }

            // bbox separates values with semicolons; they become commas so setBounds can split
            // them.
            String bnds = JsonUtils.getString(eventData, "bbox").replace(";", ",");
            setBounds(bnds);


            // alertId mirrors eventId so inherited equality and parcelling carry it.
            alertId = eventId;
        }
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getSubject() { return subject; }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    /**
     * Equal only when the base fields match along with color, displayName, eventId and subject;
     * the getClass check keeps a plain WDTAlert from equalling a custom one.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        WDTCustomAlert that = (WDTCustomAlert) o;

        if (color != null ? !color.equals(that.color) : that.color != null) return false;
        if (displayName != null ? !displayName.equals(that.displayName) : that.displayName != null)
            return false;
        if (eventId != null ? !eventId.equals(that.eventId) : that.eventId != null) return false;
        return !(subject != null ? !subject.equals(that.subject) : that.subject != null);

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (displayName != null ? displayName.hashCode() : 0);
        result = 31 * result + (subject != null ? subject.hashCode() : 0);
        result = 31 * result + (color != null ? color.hashCode() : 0);
        result = 31 * result + (eventId != null ? eventId.hashCode() : 0);
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first so WDTCustomAlert(Parcel) can let the super constructor read them
        // before the four strings that follow.
        super.writeToParcel(dest, flags);

        dest.writeString(displayName);
        dest.writeString(subject);
        dest.writeString(color);
        dest.writeString(eventId);
    }

    WDTCustomAlert(Parcel in) {
        // Reads must stay in the order writeToParcel wrote them.
        super(in);
        displayName = in.readString();
        subject = in.readString();
        color = in.readString();
        eventId = in.readString();
    }
}
