/*
 * Parses a push notification's JSON text into an alert with a classified AlertType, location,
 * sound and display fields, and lets it pass between Android components as a Parcelable. Two
 * payload shapes are read: one with a top-level type, whose value picks the AlertType and whose
 * lonlat array gives the location, and one keyed by an aps object, where the sound name doubles as
 * the type. writeToParcel and the Parcel constructor must keep the same field order; payload,
 * eventId and customType do not survive that round trip.
 */
package com.valteno.android.pushlib;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public final class WDTPushAlert implements Parcelable {
	
	/**
	 * Null when the text is not a JSON object, in which case every other field stays null too.
	 */
	private JsonObject payload = null;

    private String type = null;
    private String locationId = null;
    private String eventId = null;
	private String customType = null;
    private String alertId = null;
    private String tile = null;
	private String body = null;
    private String iconUrl = null;
    private String sound = null;
    
    
    /**
     * Stays null when the payload is unparseable or an aps payload has no sound.
     */
    private AlertType alertType;
    private LatLng location;
    
    /**
     * Android reads this static field to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<WDTPushAlert> CREATOR = new PushAlertCreator();
    
    /**
     * Never returns null; for unparseable text the getters return null and toString gives "null".
     */
    public static WDTPushAlert create(String told) {
    	return new WDTPushAlert(told);
    }
    
    private WDTPushAlert(String told) {
        payload = JsonUtils.parseObject(told);
        if (payload != null) {
	        String st = JsonUtils.getString(payload, "type");  //the main alert type
	        if (st != null) {
	            type = st;
	            
	            //determine alert type
	            alertType = AlertType.UNKNOWN;
	            // Both "ltg" and "ltgac" map to LIGHTNING, "wdt-custom" to CUSTOM, and any other
	            // type string to UNKNOWN.
	            if (st.equals("ltg")) {
	            	alertType = AlertType.LIGHTNING;
	            } else if (st.equals("ltgac")) {
	            	alertType = AlertType.LIGHTNING;
	            } else if (st.equals("wdt-custom")) {
	            	alertType = AlertType.CUSTOM;	            	
	            }
	            
	            locationId = JsonUtils.getString(payload, "locationId");
	            body = JsonUtils.getString(payload, "body");
	            eventId = JsonUtils.getString(payload, "eventId");
	            customType = JsonUtils.getString(payload, "customType");
	            String p_sound = JsonUtils.getString(payload, "sound");
	            if (p_sound != null) {
		            // replace removes every ".aiff" occurrence, so "chime.aiff" becomes "chime".
		            p_sound = p_sound.replace(".aiff", "");
	            	sound = p_sound;
	            }
	             JsonArray p_lonlat = JsonUtils.getArray(payload, "lonlat");
	             // Longitude comes first: [-97.5, 35.4] gives LatLng(35.4, -97.5); an array with
	             // fewer than two entries leaves location null.
	             if (p_lonlat != null && p_lonlat.size() > 1) {
	            	 double lon = p_lonlat.get(0).getAsDouble();
	            	 double lat = p_lonlat.get(1).getAsDouble();
	            	 location = new LatLng(lat, lon);
	             }
	        } else {
	        	//Check if this is an APS alert
	        	JsonObject aps = JsonUtils.getObject(payload, "aps");
	        	// aps may be absent; the JsonUtils getters return null for a null object, so this
	        	// chain yields nulls without throwing.
	        	String as_sound = JsonUtils.getString(aps, "sound");
	        	if (as_sound != null) {
	        		as_sound = as_sound.replace(".aiff", "");
		        	// For sound "zzz.aiff" the type becomes "zzz", which selects TEST below.
		        	type = as_sound;
		        	sound = as_sound;
	        	}
        	
	        	JsonObject as_alert = JsonUtils.getObject(aps, "alert");
	        	
	        	// alertId and tile use getAlertField's two-level lookup, while body is read only
	        	// from the first level.
	        	alertId = getAlertField(as_alert, "alertid");
	        	tile = getAlertField(as_alert, "tile");
	            body = JsonUtils.getString(as_alert, "body");
	            
	            //determine alert type
	            if (type != null) {
		            // No sound means type is null and alertType stays null for this shape.
		            if (type.equals("zzz")) {
		            	alertType = AlertType.TEST;
		            } else if (type.equals("qqq")) {
		            	alertType = AlertType.MEDIA;
		            } else {
		            	alertType = AlertType.WWA;
		            }
	            }
	        }
	        // Runs after both branches, so the key is the type found in whichever shape matched.
	        iconUrl = AppUtils.getStringResource(HttpRequester.getInstance().getContext(), type);
        }
    }
    
    /**
     * For aps.alert of {"aps":{"alert":{"aps":{"alert":{"alertid":"7"}}}}} the root has no
     * alertid, so "7" is taken from the nested level.
     */
    private String getAlertField(JsonObject as_alert, String fieldName) {
    	JsonObject aps = JsonUtils.getObject(as_alert, "aps");
    	JsonObject as_alert_2 = JsonUtils.getObject(aps, "alert");
    	
    	//check for fieldName at the root of the given object, then in its aps.alert
    	String strValue = JsonUtils.getString(as_alert, fieldName);
    	if (strValue == null && as_alert_2 != null) {
    		strValue = JsonUtils.getString(as_alert_2, fieldName);
    	}
    	
    	return strValue;
    }
    
    /**
     * Only an aps payload whose sound is "qqq" yields MEDIA.
     */
    public boolean isMedia() {
        return this.alertType == AlertType.MEDIA;
    }
    
    public AlertType getAlertType() {
    	return alertType;
    }
    
    public String getLocationId() {
    	return locationId;
    }
    
    public String getEventId() {
    	return eventId;
    }
    
    public String getAlertId() {
    	return alertId;
    }
    
    public String getTile() {
    	return tile;
    }
    
    public String getBody() {
    	return body;
    }
    
    public String getIconUrl() {
    	return iconUrl;
    }
    
    public String getSound() {
    	return sound;
    }
    
    public String toString() {
        return String.valueOf(payload);
    }

    public enum AlertType {
    	WWA, CUSTOM, LIGHTNING, MEDIA, TEST, UNKNOWN
    }

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Absent strings are written as the text "null", which the Parcel constructor maps back to
		// null.
		dest.writeString(this.type == null ? "null" : this.type);
		dest.writeString(this.locationId == null ? "null" : this.locationId);
		dest.writeString(this.alertId == null ? "null" : this.alertId);
		dest.writeString(this.tile == null ? "null" : this.tile);
		dest.writeString(this.body == null ? "null" : this.body);
		dest.writeString(this.iconUrl == null ? "null" : this.iconUrl);
		dest.writeString(this.sound == null ? "null" : this.sound);
		dest.writeString(this.alertType == null ? "null" : this.alertType.name());
		
		// A presence flag, then latitude and longitude, with -1 placeholders when there is no
		// location.
		dest.writeInt(this.location == null ? 0 : 1);
		dest.writeDouble(this.location == null ? -1 : this.location.latitude);
		dest.writeDouble(this.location == null ? -1 : this.location.longitude);
	}
	
	/**
	 * Reads in write order; fields not written (payload, eventId, customType) stay null, so
	 * toString of a copy gives "null".
	 */
	WDTPushAlert(Parcel in) {
		this.type = in.readString();
		if (this.type.equals("null")) this.type = null;
		this.locationId = in.readString();
		if (this.locationId.equals("null")) this.locationId = null;
		this.alertId = in.readString();
		if (this.alertId.equals("null")) this.alertId = null;
		this.tile = in.readString();
		if (this.tile.equals("null")) this.tile = null;
		this.body = in.readString();
		if (this.body.equals("null")) this.body = null;
		this.iconUrl = in.readString();
		if (this.iconUrl.equals("null")) this.iconUrl = null;
		this.sound = in.readString();
		if (this.sound.equals("null")) this.sound = null;
		
		String p_alertText = in.readString();
		try {
			// Either way the "null" marker ends as a null alertType, and a name matching no
			// constant is caught and also gives null.
			this.alertType = (p_alertText == "null" ? null : AlertType.valueOf(p_alertText));
		} catch (IllegalArgumentException e) {
			this.alertType = null;
		}
		
		int hasLocation = in.readInt();
		if (hasLocation == 0) {
			this.location = null;
		} else {
			// Java evaluates arguments left to right, so the first double read is the latitude,
			// matching the write order.
			this.location = new LatLng(in.readDouble(), in.readDouble());
		}
	}
}
