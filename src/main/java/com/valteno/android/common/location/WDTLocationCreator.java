/*
 * Lets the Parcelable framework restore WDTLocation values by handing each parcel to WDTLocation's
 * Parcel constructor, which has to read the fields in the order they were written.
 */
package com.valteno.android.common.location;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds locations from parcels written by WDTLocation.writeToParcel.
 */
final class WDTLocationCreator implements Parcelable.Creator<WDTLocation> {

    @Override
    public WDTLocation createFromParcel(Parcel source) {
        return new WDTLocation(source);
    }

    @Override
    public WDTLocation[] newArray(int size) {
        return new WDTLocation[size];
    }
}
