/*
 * Models an alert built from an id, a type code, an area, a seconds timestamp and a
 * comma-separated bounds string, with severity and colors derived from the type's last letter. Its
 * text is fetched lazily: load asks HttpRequester for it, one request at a time, and
 * AlertLoadCallback passes the response to applyResponse, which fills text, header, body, audio
 * URL and bounds. The alert travels through a Parcel, where nulls are encoded as empty strings,
 * Long.MIN_VALUE or zero bounds and partly restored on read.
 */
package com.valteno.android.common.feeds.datamodel.locationalert;

import android.graphics.Color;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.valteno.android.common.dates.WDTDate;
import com.valteno.android.pushlib.HttpRequester;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonArray;
import unnamed.JsonUtils;
import unnamed.ResourceCache;
import unnamed.StringUtils;
import unnamed.Constants;

public class WDTAlert implements Parcelable {

    public static final Parcelable.Creator<WDTAlert> CREATOR = new WDTAlertCreator();

    protected String alertId;

    protected String name;

    protected String type;

    protected String area;

    /**
     * Starts empty; load treats non-empty text as already loaded and notifies the listener at
     * once.
     */
    protected String text = "";

    protected URL audioUrl;

    protected RectF bounds;

    protected WDTDate timestamp;

    protected AlertSeverity severity;

    protected String header;

    protected String alertBody;

    /**
     * Set while the alert text is loading, so it is not requested again.
     */
    protected boolean loading;

    /**
     * Declaration order matters because the parcel stores the ordinal.
     */
    public enum AlertSeverity {
        CLEAR, ADVISORY, WATCH, WARNING
    }

    public WDTAlert() {
        // do nothing
    }

    protected WDTAlert(Parcel source) {

        // Reads follow the write order in writeToParcel: seven strings, a long, four floats, then
        // the severity ordinal.
        alertId = source.readString();
        name = source.readString();
        type = source.readString();
        area = source.readString();
        text = source.readString();

        header = source.readString();
        alertBody = source.readString();

        // Empty strings written in place of null become null again; alertId, type and text are not
        // converted.
        if ( StringUtils.isEmpty(name) )
            name = null;
        if ( StringUtils.isEmpty(area) )
            area = null;

        if (StringUtils.isEmpty(header)) {
            header = null;
        }
        if (StringUtils.isEmpty(alertBody)) {
            alertBody = null;
        }

        final long millis = source.readLong();
        // Long.MIN_VALUE is the marker writeToParcel uses for a missing timestamp; rebuilding from
        // millis keeps the time only to the minute.
        timestamp = millis != Long.MIN_VALUE ? new WDTDate(millis) : null;
        float left = source.readFloat();
        float top = source.readFloat();
        float right = source.readFloat();
        float bottom = source.readFloat();
        // A missing bounds was written as an empty RectF, so it returns as all zeros rather than
        // null.
        bounds = new RectF(left, top, right, bottom);
        // Reordering AlertSeverity would change which value a stored ordinal maps back to.
        severity = AlertSeverity.values()[source.readInt()]; // enum ordinal preserved in values array
    }

    public WDTAlert(String alertId, String type, String area, String audio, String timestamp, String bounds) {
        this.alertId = alertId;
        // type must not be null; it is lowercased with Locale.US so the suffix checks below and
        // the display-name lookup see one form.
        this.type = type.toLowerCase(Locale.US);
        this.name = ResourceCache.getDisplayName(this.type);
        this.area = area;

        if ( audio != null )
            setAudioUrl(audio);

        // The timestamp string holds whole seconds, scaled by Constants.millisPerSecond; a null or
        // non-numeric string throws NumberFormatException.
        this.timestamp = WDTDate.fromMillis(Long.valueOf(timestamp) * Constants.millisPerSecond );

        setBounds(bounds);

        // Severity follows the type's last letter: w gives WARNING, a gives WATCH, y or s gives
        // ADVISORY, anything else CLEAR.
        severity = AlertSeverity.CLEAR;
        if ( this.type.endsWith("w") )
            severity = AlertSeverity.WARNING;
        else if ( this.type.endsWith("a") )
            severity = AlertSeverity.WATCH;
        else if ( this.type.endsWith("y") || this.type.endsWith("s") )
            severity = AlertSeverity.ADVISORY;
    }

    public LatLngBounds toLatLngBounds(){

        // Right and bottom become the southwest latitude and longitude, left and top the northeast
        // ones.
        LatLng southwest = new LatLng(bounds.right, bounds.bottom);
        LatLng northeast = new LatLng(bounds.left, bounds.top);
        return new LatLngBounds(southwest, northeast);
    }

    public void setAudioUrl(String audio) {
        // A malformed URL is ignored and any earlier audioUrl stays in place.
        try {
            audioUrl = new URL(audio);
        } catch (MalformedURLException ex) {
        }
    }

    public void setBounds(String bounds) {
        // A null string leaves the current bounds unchanged.
        String[] b = null;
        if ( bounds != null )
            b = bounds.split(",");
        if ( b != null )
            this.bounds = StringUtils.toRectF(b);
    }

    /**
     * Yellow for any type not ending in w or a, including a null type; w gives red and a gives
     * orange, matching WARNING and WATCH.
     */
    public int getColor() {
        // default yellow
        int color = Color.rgb(255,204,0);

        if ( type != null ) {
            boolean alphaW = type.endsWith("w");
            boolean alphaA = type.endsWith("a");

            if ( alphaW )
                color = Color.rgb(255, 59, 38);
            else if ( alphaA )
                color = Color.rgb(255,149,0);
        }

        return color;
    }

    public int getTextColor() {
        // Dark text only for types ending in y; every other type, including those ending in s,
        // gets white.
        if ( type != null && type.endsWith("y") )
            return Color.rgb(135,89,0);
        else
            return Color.WHITE;
    }

    public String getAlertId() { return alertId; }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public WDTDate getTimestamp() {
        return timestamp;
    }

    public AlertSeverity getSeverity() {
        return severity;
    }

    public String getText() {
        return text;
    }

    public String getAlertBody() { return alertBody; }

    public static interface AlertListener {
        public void onAlertLoaded(WDTAlert alert);
    }

    public void load(AlertListener listener) {
        // Existing text is delivered at once, yet a fetch still starts when none is running, so
        // the listener may be called twice.
        if ( StringUtils.isNotEmpty(text) && listener != null )
            listener.onAlertLoaded(this);

        // The flag stops a second fetch while one is outstanding; a listener passed meanwhile is
        // not attached to the running request.
        if ( !loading ) {
            loading = true;
            HttpRequester.getInstance().fetchAlertText(alertId, new AlertLoadCallback(this, listener));
        }
    }

    final void applyResponse(JsonObject response, IOException exception ) {
        // Called by AlertLoadCallback on success; header and alertBody are always reassigned from
        // the response, while text, audio and bounds change only when the response has non-empty
        // values.
        boolean success = response != null && exception == null;
        if ( success ) {
            // details may be wrapped in an OUTPUT array; use its first entry
            JsonArray array = JsonUtils.getJsonArray(response, "OUTPUT");
            // Without an OUTPUT array the details are read from the top level of the response.
            if ( array != null )
                response = (JsonObject) array.get(0);

            String body = JsonUtils.getString(response, "BODY");
            header = JsonUtils.getString(response, "HEADER");

            // fall back to the header when there is no body
            if ( StringUtils.isEmpty(body) ) {
                body = header;
            }

            // if there is no alertbody, this stays null
            alertBody = JsonUtils.getString(response, "ALERTBODY");

            if (StringUtils.isNotEmpty(alertBody)) {
                // Periods are removed from P.M. and A.M., so P.M. becomes P M.
                alertBody = alertBody.replaceAll("P\\.M\\.", "P M");
                alertBody = alertBody.replaceAll("A\\.M\\.", "A M");
            }

            if ( StringUtils.isNotEmpty(body) ) {

                // Adds a space after each comma, then collapses runs of four, three and two spaces
                // to one, in that order, and turns a tab-newline-return sequence into a blank
                // line. Example: a,b  c becomes a, b c.
                body = body.replace(",", ", ")
                        .replace("    ", " ").replace("   ", " ").replace("  ", " ")
                        .replace("\t\n\r", "\n\n");

            }

            // When both body and header are empty the earlier text is kept.
            if ( StringUtils.isNotEmpty(body) )
                text = body;

            String audio = JsonUtils.getString(response, "AUDIO");
            if ( StringUtils.isNotEmpty(audio) )
                setAudioUrl(audio);

            String bounds = JsonUtils.getString(response, "BOUNDS");
            if ( StringUtils.isNotEmpty(bounds) )
                setBounds(bounds);
        }


    }

    /**
     * Covers every identity and content field except header and alertBody, so alerts differing
     * only there are equal; hashCode uses the same fields.
     */
    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WDTAlert alert = (WDTAlert) o;

        if (severity != alert.severity) return false;
        if (name != null ? !name.equals(alert.name) : alert.name != null) return false;
        if (text != null ? !text.equals(alert.text) : alert.text != null) return false;
        if (audioUrl != null ? !audioUrl.equals(alert.audioUrl) : alert.audioUrl != null)
            return false;
        if (bounds != null ? !bounds.equals(alert.bounds) : alert.bounds != null) return false;
        if (timestamp != null ? !timestamp.equals(alert.timestamp) : alert.timestamp != null)
            return false;
        if (area != null ? !area.equals(alert.area) : alert.area != null) return false;
        if (alertId != null ? !alertId.equals(alert.alertId) : alert.alertId != null) return false;
        return !(type != null ? !type.equals(alert.type) : alert.type != null);

    }

    @Override
    public int hashCode() {
        int result = alertId != null ? alertId.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (area != null ? area.hashCode() : 0);
        result = 31 * result + (audioUrl != null ? audioUrl.hashCode() : 0);
        result = 31 * result + (timestamp != null ? timestamp.hashCode() : 0);
        result = 31 * result + (bounds != null ? bounds.hashCode() : 0);
        result = 31 * result + (severity != null ? severity.hashCode() : 0);
        result = 31 * result + (text != null ? text.hashCode() : 0);
        return result;
    }

    /**
     * An alert holds no file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // null strings are written empty and restored to null when read
        final String dname = name != null ? name : "";
        final String darea = area != null ? area : "";
        final String dheader = header != null ? header : "";
        final String dalertBody = alertBody != null ? alertBody : "";
        // alertId, type and text are written as they are, so a null comes back as null.
        dest.writeString(alertId);
        dest.writeString(dname);
        dest.writeString(type);
        dest.writeString(darea);
        dest.writeString(text);
        dest.writeString(dheader);
        dest.writeString(dalertBody);
        dest.writeLong(timestamp != null ? timestamp.toMillis() : Long.MIN_VALUE);
        // A null bounds is written as four zeros.
        final RectF dbounds = bounds != null ? bounds : new RectF();
        dest.writeFloat(dbounds.left);
        dest.writeFloat(dbounds.top);
        dest.writeFloat(dbounds.right);
        dest.writeFloat(dbounds.bottom);
        // A null severity is stored as CLEAR.
        final AlertSeverity sev = severity != null ? severity : AlertSeverity.CLEAR;
        final int temp = sev.ordinal();
        dest.writeInt(temp);
    }
}
