package com.valteno.android.pushlib;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads a push alert back in the order WDTPushAlert.writeToParcel wrote it.
 */
class PushAlertCreator implements Parcelable.Creator<WDTPushAlert> {

	@Override
	public WDTPushAlert createFromParcel(Parcel in) {
		return new WDTPushAlert(in);
	}

	@Override
	public WDTPushAlert[] newArray(int size) {
		return new WDTPushAlert[size];
	}
}
