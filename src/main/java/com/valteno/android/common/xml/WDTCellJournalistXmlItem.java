/*
 * A parcelable feed item carrying a date, title, link, author, description, image URL, status and
 * content. The date is converted from and to a string through the static dateConverter, both in
 * setDate and in the parcel round trip. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them. summary and flagged are not parceled, so a rebuilt item gets their
 * defaults again.
 */
package com.valteno.android.common.xml;

import android.os.Parcel;
import android.os.Parcelable;

import com.valteno.android.common.dates.DateFormatter;
import com.valteno.android.common.dates.WDTDate;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class WDTCellJournalistXmlItem extends WDTXmlItem {
	public WDTCellJournalistXmlItem() {
		super();

		// New items start with status 0; parceled items take the status from the parcel.
		status = 0;
	}
	
	static SimpleDateFormat rfc822DateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
	static SimpleDateFormat sqlDateFormat = new SimpleDateFormat("yyyy-MMM-dd HH:mm:ss", Locale.US);
	private static DateFormatter dateConverter;
	private WDTDate date;
	private String title;
	private String link;
	private String author;
	private String description;
	private String imageUrl;
	private String summary = "";
	private int status;
	private String content;
	private boolean flagged = false;

	public void setDate(String dateStr)
	{
		date  = WDTCellJournalistXmlItem.dateConverter.parse(dateStr);
	}

	

	/**
	 * The reads must stay in the same order and count as the writes in writeToParcel, or every
	 * later field shifts.
	 */
	public WDTCellJournalistXmlItem(Parcel in) {
		setDate(in.readString());
		title  = in.readString();
		link  = in.readString();
		author  = in.readString();
		description = in.readString();
		imageUrl = in.readString();
		status = in.readInt();
		content = in.readString();
	}

	@Override
	public int describeContents() {
		
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The date travels as the string produced by format and is rebuilt with parse in the
		// Parcel constructor.
		dest.writeString(WDTCellJournalistXmlItem.dateConverter.format(date));
		dest.writeString(title);
		dest.writeString(link);
		dest.writeString(author);
		dest.writeString(description);
		dest.writeString(this.imageUrl);
		dest.writeInt(this.status);
		dest.writeString(this.content);
	}
	
	/**
	 * Android finds this static field by name to rebuild instances from a Parcel and to create
	 * typed arrays.
	 */
	public static final Parcelable.Creator<WDTCellJournalistXmlItem> CREATOR = new WDTCellJournalistXmlItemCreator();

}
