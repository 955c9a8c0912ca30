/*
 * Rebuilds WDTAlert objects from a Parcel through the WDTAlert(Parcel) constructor and supplies
 * typed arrays, serving as the WDTAlert.CREATOR instance Android uses to unparcel alerts.
 */
package com.valteno.android.common.feeds.datamodel.locationalert;

import android.os.Parcel;
import android.os.Parcelable;

final class WDTAlertCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return parseAlert(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newAlertArray(size);
    }

    public WDTAlert parseAlert(Parcel source) {
        return new WDTAlert(source);
    }

    public WDTAlert[] newAlertArray(int size) {
        return new WDTAlert[size];
    }
}
