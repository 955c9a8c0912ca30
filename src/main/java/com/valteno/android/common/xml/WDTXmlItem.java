package com.valteno.android.common.xml;

import android.os.Parcelable;

/**
 * An item read from an XML feed; it travels between screens in a Parcel.
 */
public abstract class WDTXmlItem implements Parcelable {
}
