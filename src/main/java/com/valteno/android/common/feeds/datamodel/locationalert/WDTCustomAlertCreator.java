package com.valteno.android.common.feeds.datamodel.locationalert;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds custom alerts, with the fields they add to WDTAlert's, from WDTCustomAlert parcels.
 */
final class WDTCustomAlertCreator implements Parcelable.Creator<WDTCustomAlert> {

    @Override
    public WDTCustomAlert createFromParcel(Parcel source) {
        return new WDTCustomAlert(source);
    }

    @Override
    public WDTCustomAlert[] newArray(int size) {
        return new WDTCustomAlert[size];
    }
}
