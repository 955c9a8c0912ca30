/*
 * Represents one place, either saved or the device's current position, with its coordinates, tile
 * key, server id and zip, and lazily creates the weather feeds for it. Each feed is registered on
 * its own Refresher with a small listener that marks this object changed and notifies observers
 * with a NotifyType. When the position moves to another tile, setLatLng re-points the feeds that
 * already exist. Equality goes by locationId or by the moving flag. The Parcel form carries only
 * the plain fields, not the feeds.
 */
package com.valteno.android.common.location;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.valteno.android.common.dates.WDTDate;
import com.valteno.android.common.feeds.datamodel.locationalert.WDTAlert;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Observable;

import com.google.gson.JsonObject;
import unnamed.CustomAlertsFeed;
import unnamed.JsonUtils;
import unnamed.LightningFeed;
import unnamed.LocationAlertsFeed;
import unnamed.LsrFeed;
import unnamed.Refresher;
import unnamed.WeatherForecastFeed;
import unnamed.EqualityUtil;
import unnamed.StringUtils;

/**
 * Holds a lat/lon location and feeds and alerts corresponding to that location.
 */
public class WDTLocation extends Observable implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Used to notify observers of what type has updates.
     */
    public enum NotifyType {
        MegaFeed,
        Alert,
        Lightning,
        StormReport,
        CustomAlerts,
    }

    private String name;
    private double latitude;
    private double longitude;
    private String tileName;

    /**
     * The server id: "" until synced, or the fixed moving id after markMoving. It is
     * package-visible for LocationEquality.
     */
    String locationId;
    /**
     * True for a location marked by markMoving; all moving locations compare equal.
     */
    boolean moving;

    /**
     * Holds "noZipCode" until a lookup fills it in, which is what geocodeMissingZips looks for.
     */
    private String zipCode;

    /**
     * The id "" and the zip "noZipCode" mark the location as unsynced and not yet zip-geocoded;
     * the other coordinate constructors set the same values.
     */
    public WDTLocation(double lat, double lng) {
        name = "";
        latitude = lat;
        longitude = lng;
        tileName = LlgCoordinates.encode(new LatLng(lat, lng));
        locationId = "";
        moving = false;
        zipCode = "noZipCode";
    }

    public WDTLocation(String name, double latitude, double longitude) {
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        tileName = LlgCoordinates.encode(new LatLng(latitude, longitude));
        locationId = "";
        moving = false;
        zipCode = "noZipCode";
    }

    public WDTLocation(String name, Location location) {
        this.name = name;
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        tileName = LlgCoordinates.encode(location);
        locationId = "";
        moving = false;
        zipCode = "noZipCode";
    }

    /**
     * Copy constructor.
     */
    public WDTLocation(WDTLocation other) {
        // A null source leaves every field at its default. Feed references are shared rather than
        // copied, so both objects drive the same feeds, while the watchers are not carried over
        // and the alert id set starts empty.
        if (other != null) {
            name = other.name;
            latitude = other.latitude;
            longitude = other.longitude;
            tileName = other.tileName;
            locationId = other.locationId;
            moving = other.moving;
            zipCode = other.zipCode;
            megaFeed = other.megaFeed;
            alerts = other.alerts;
            lightning = other.lightning;
            stormReports = other.stormReports;
            customAlerts = other.customAlerts;
        }
    }

    public WDTLocation(String name, LatLng latLng) {
        this.name = name;
        latitude = latLng.latitude;
        longitude = latLng.longitude;
        tileName = LlgCoordinates.encode(latLng);
        locationId = "";
        moving = false;
        zipCode = "noZipCode";
    }

    /**
     * Coordinates are recovered from the tile key when both lat and lng read 0 and a tileName
     * exists. moving starts false; LocationManager marks the current location after loading it.
     */
    public WDTLocation(JsonObject json) {
        name = JsonUtils.getString(json, "name");
        locationId = JsonUtils.getString(json, "id");
        tileName = JsonUtils.getString(json, "tileName");
        zipCode = JsonUtils.getString(json, "zip");
        latitude = JsonUtils.getDouble(json, "latitude");
        longitude = JsonUtils.getDouble(json, "longitude");
        if ((latitude == 0 && longitude == 0) && tileName != null) {
            latitude = LlgCoordinates.decodeLatitude(tileName);
            longitude = LlgCoordinates.decodeLongitude(tileName);
        }
        moving = false;
    }

    /**
     * Requires a non-null name, |lat| <= 90 and |lng| <= 180. NaN coordinates fail these
     * comparisons, so such a location is invalid.
     */
    public static boolean isValid(WDTLocation loc) {
        boolean isValid = false;
        if (loc != null) {
            double lat = Math.abs(loc.latitude);
            double lng = Math.abs(loc.longitude);
            if (loc != null && loc.name != null && lat <= 90 && lng <= 180) {
                isValid = true;
            }
        }
        return isValid;
    }

    /**
     * Types of alerts whose timestamp is still in the future, rebuilt by refreshActiveAlertIds.
     */
    private HashSet<String> activeAlertIds = new HashSet<>();

    /**
     * Does nothing before the alerts feed exists. Otherwise it clears the set and adds the type of
     * each alert timestamped after now; AlertListener calls it before notifying observers.
     */
    final void refreshActiveAlertIds() {
        if (alerts != null) {
            activeAlertIds.clear();
            ArrayList<WDTAlert> localAlerts = alerts.getAlerts();
            if ((localAlerts != null) && (localAlerts.size() > 0)) {
                for (WDTAlert alert : localAlerts) {
                    if (alert.getTimestamp().isAfter(WDTDate.now())) {
                        activeAlertIds.add(alert.getType());
                    }
                }
            }
        }
    }

    public double getLatitude() { return latitude; }

    public double getLongitude() { return longitude; }

    /**
     * A new LatLng is built from the stored fields on each call.
     */
    public LatLng getLatLng() { return new LatLng(getLatitude(), getLongitude()); }

    /**
     * The coordinates always update, but the tile key and the existing feeds are re-pointed only
     * when the encoded tile differs, so moves within one tile leave the feeds alone.
     */
    public void setLatLng(LatLng latLng) {
        latitude = latLng.latitude;
        longitude = latLng.longitude;
        String newTileName = LlgCoordinates.encode(latLng);
        if (tileName == null || !tileName.equals(newTileName)) {
            tileName = LlgCoordinates.encode(latLng);

            if (megaFeed != null) {
                megaFeed.setLocation(latLng);
            }

            if (alerts != null) {
                alerts.setLocation(latLng);
            }

            if (stormReports != null) {
                stormReports.setLocation(latLng);
            }

            if (lightning != null) {
                lightning.setLocation(latLng);
            }

            if (customAlerts != null) {
                customAlerts.setLocation(latLng);
            }
        }
    }

    public void setName(String name) { this.name = name; }

    public String getName() { return name; }

    public String getTileName() { return tileName; }

    public String getLocationId() { return locationId; }

    public void setZipCode(String zipCode) { this.zipCode = zipCode; }

    public String getZipCode() { return zipCode; }

    /**
     * Also replaces the id with a fixed value, so every moving location equals and hashes like the
     * others.
     */
    public void markMoving() {
        moving = true;
        locationId = "Moving Location";
    }

    public boolean isMoving() { return moving; }

    private WeatherForecastFeed megaFeed;
    private Refresher megaFeedWatcher;

    /**
     * The feed is created, registered and started on first access, and later calls return the same
     * feed; getLightning, getCustomAlerts and getAlerts follow the same pattern.
     */
    public WeatherForecastFeed getMegaFeed() {
        if (megaFeed == null) {
            initMegaFeed();
            megaFeed.load(true);
        }
        return megaFeed;
    }

    private LocationAlertsFeed alerts;
    private Refresher alertsWatcher;

    private LightningFeed lightning;
    private Refresher lightningWatcher;

    public LightningFeed getLightning() {
        if (lightning == null) {
            initLightning();
            lightning.load(true);
        }
        return lightning;
    }

    private CustomAlertsFeed customAlerts;
    private Refresher customAlertsWatcher;

    public CustomAlertsFeed getCustomAlerts() {
        if (customAlerts == null) {
            initCustomAlerts();
            customAlerts.load(true);
        }
        return customAlerts;
    }

    private LsrFeed stormReports;

    public LocationAlertsFeed getAlerts() {
        if (alerts == null) {
            initAlerts();
            alerts.load(true);
        }
        return alerts;
    }

    /**
     * Unlike getAlerts, does not create the feed, and returns null until the feed exists.
     */
    public ArrayList<WDTAlert> getAlertList() {
        if (alerts != null) {
            return alerts.getAlerts();
        }
        else {
            return null;
        }
    }

    /**
     * Calls load(false) on each feed that has already been created.
     */
    public void pauseAll() {
        if (megaFeed != null) {
            megaFeed.load(false);
        }
        if (alerts != null) {
            alerts.load(false);
        }
        if (lightning != null) {
            lightning.load(false);
        }
        if (stormReports != null) {
            stormReports.load(false);
        }
        if (customAlerts != null) {
            customAlerts.load(false);
        }
    }

    /**
     * The forecast feed refreshes at most every 10 * WDTDate.millisPerMinute. The alert, lightning
     * and custom alert feeds use one WDTDate.millisPerMinute.
     */
    private void initMegaFeed() {
        if (megaFeed == null) {
            megaFeed = new WeatherForecastFeed(getLatLng());
            megaFeed.setMinInterval(WDTDate.millisPerMinute * 10);
            // The Refresher is created with this location, and the listener relays feed changes to
            // this location's observers.
            megaFeedWatcher = new Refresher(this);
            megaFeedWatcher.register(megaFeed, new MegaFeedListener(this));
        }//if:
    }//initMegaFeed:

    private void initAlerts() {
        if (alerts == null) {
            alerts = new LocationAlertsFeed(getLatLng());
            alerts.setMinInterval(WDTDate.millisPerMinute);
            // The feed is keyed by the tile name current at creation time.
            alerts.setKey(getTileName());
            alertsWatcher = new Refresher(this);
            alertsWatcher.register(alerts, new AlertListener(this));
        }//if:
    }//initAlerts:

    private void initLightning() {
        if (lightning == null) {
            lightning = new LightningFeed(getLatLng());
            lightning.setMinInterval(WDTDate.millisPerMinute);
            lightning.setTileKey(locationId);
            lightningWatcher = new Refresher(this);
            lightningWatcher.register(lightning, new LightningListener(this));
        }//if:
    }//initLightning:

    private void initCustomAlerts() {
        if (customAlerts == null) {
            customAlerts = new CustomAlertsFeed(getLatLng());
            customAlerts.setMinInterval(WDTDate.millisPerMinute);
            customAlertsWatcher = new Refresher(this);
            customAlertsWatcher.register(customAlerts, new CustomAlertsListener(this));
        }//if:
    }//initCustomAlerts:

    /**
     * Overridden so the feed listeners in this package can mark this location as changed.
     */
    @Override
    protected synchronized void setChanged() {
        super.setChanged();
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Feeds are not carried, and
     * the alert id set starts empty.
     */
    WDTLocation(Parcel parcel) {
        this.name = parcel.readString();
        this.latitude = parcel.readDouble();
        this.longitude = parcel.readDouble();
        this.tileName = parcel.readString();
        this.locationId = parcel.readString();
        this.zipCode = parcel.readString();
        int moving = parcel.readInt();
        this.moving = moving == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(name);
        parcel.writeDouble(latitude);
        parcel.writeDouble(longitude);
        parcel.writeString(tileName);
        parcel.writeString(locationId);
        parcel.writeString(zipCode);
        // moving is stored as 1 or 0.
        parcel.writeInt(moving ? 1 : 0);
    }

    /**
     * Used by Android to rebuild instances from a Parcel.
     */
    public static final Creator<WDTLocation> CREATOR = new WDTLocationCreator();

    @Override
    public boolean equals(Object o) {
        // EqualityUtil handles the comparison, with LocationEquality deciding whether two
        // locations match.
        return EqualityUtil.areEqual(this, o, WDTLocation.class, new LocationEquality(this));
    }//equals:

    /**
     * Equal locations hash alike: every moving location has the id "Moving Location", and an unsynced
     * location (empty id) equals only itself.
     */
    @Override
    public int hashCode() {
        return StringUtils.isNotEmpty(locationId) ? locationId.hashCode() : super.hashCode();
    }

    @Override
    public String toString() {
        // For example, the name "Home" with no tile gives "Home@" followed by the identity hash in
        // hex.
        return name + (tileName == null ? "" : ":" + tileName) + "@" + Integer.toHexString(System.identityHashCode(this));
    }
}
