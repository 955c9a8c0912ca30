/*
 * Lets the Parcelable framework restore WDTDate values by handing each parcel to WDTDate's Parcel
 * constructor.
 */
package com.valteno.android.common.dates;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds dates from parcels written by WDTDate.writeToParcel.
 */
final class WDTDateCreator implements Parcelable.Creator<WDTDate> {

    @Override
    public WDTDate createFromParcel(Parcel source) {
        return new WDTDate(source);
    }

    @Override
    public WDTDate[] newArray(int size) {
        // The slots start out null and the framework fills them.
        return new WDTDate[size];
    }
}
