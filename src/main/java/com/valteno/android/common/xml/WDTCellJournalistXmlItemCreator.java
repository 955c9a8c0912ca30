/*
 * Rebuilds WDTCellJournalistXmlItem objects from a parcel for that class's CREATOR field: the
 * untyped Creator methods delegate to typed helpers that call the Parcel constructor or allocate
 * an empty array of the requested size.
 */
package com.valteno.android.common.xml;

import android.os.Parcel;
import android.os.Parcelable;

final class WDTCellJournalistXmlItemCreator implements Parcelable.Creator
{
	@Override
  public Object createFromParcel(Parcel source) 
  {
		 
		  return this.createItem(source);
  }

	  @Override
  public Object[] newArray(int size) 
  {
	  return createItemArray(size);
  }
	  
	  public WDTCellJournalistXmlItem createItem(Parcel source)
	  {
		 return new WDTCellJournalistXmlItem(source);
	  }
	  
	  public WDTCellJournalistXmlItem[] createItemArray(int size)
	  {
		  return new WDTCellJournalistXmlItem[size];
	  }
	  
	  
	
}
