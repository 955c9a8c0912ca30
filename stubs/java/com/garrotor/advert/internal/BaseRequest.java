// Stand-in for the garrotor ad SDK's request base (not served): the app, device and location fields its requests carry.
package com.garrotor.advert.internal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;

public abstract class BaseRequest {
    protected Location location;
    private String ui;
    private String uis;

    void setUserId(String id, String idSource) {
        ui = id;
        uis = idSource;
    }

    /** The user's id. */
    public String getUi() {
        return ui;
    }

    /** What kind of id getUi is. */
    public String getUis() {
        return uis;
    }

    public String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public String getDeviceInfo(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    /** "latitude,longitude", or null without a location. */
    public String encodeLocation(Location location) {
        return location == null ? null : location.getLatitude() + "," + location.getLongitude();
    }
}
