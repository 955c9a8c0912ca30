package unnamed;

import com.google.android.gms.maps.model.LatLng;
import com.valteno.android.common.dates.WDTDate;
import com.valteno.android.common.location.LlgCoordinates;

import java.util.HashMap;
import java.util.Map;
import com.google.gson.JsonObject;

/** A user-submitted media item. */
public class BaseReport implements PositionedItem {
	/**
	 * Stays null until a position is set. hasPosition treats a zero latitude or longitude the same
	 * as null.
	 */
	protected LatLng position;
	protected double accuracy;
	protected String title, description;
	protected WDTDate date, endDate;
	protected ReportCredit credit;
	protected String json, label;
	protected CoordinatePair bounds;
	protected int priority;

	protected String url;
	protected Map<String, MediaEntry> media;

	/**
	 * reset gives credit and media empty instances, so a new report never starts with a null
	 * credit or media map.
	 */
	public BaseReport() {
		reset();
	}

	/** Copy constructor; bounds, credit and the media map are copied, not shared */
	public BaseReport(BaseReport copy)
	{
		// These fields are assigned by reference. Only bounds, credit and the media map get new
		// objects below.
		this.position = copy.position;
		this.accuracy = copy.accuracy;
		this.priority = copy.priority;
		this.title = copy.title;
		this.description = copy.description;
		this.date = copy.date;
		this.endDate = copy.endDate;
		this.label = copy.label;
		this.json = copy.json;
		this.url = copy.url;

		if (copy.bounds != null)
			this.bounds = new CoordinatePair(copy.bounds);
		if (copy.credit != null)
			this.credit = new ReportCredit(copy.credit);
		// The map itself is new, but both reports share the same MediaEntry values. Editing an
		// entry in one report shows in the other.
		if (copy.media != null)
			this.media = new HashMap<String, MediaEntry>(copy.media);
	}

	@Override
	public Object clone() {
		return new BaseReport(this);
	}

	/** Reset fields to empty values (the url is kept) */
	public void reset() {
		// url is left as it was. credit and media are replaced with fresh empty instances rather
		// than cleared.
		position = null;
		accuracy = LlgCoordinates.NO_VALUE;
		priority = 0;

		title = description = null;
		date = endDate = null;
		label = null;
		json = null;
		bounds = null;

		credit = new ReportCredit();
		media = new HashMap<String, MediaEntry>();
	}

	/** Subclasses with media items should override hasMedia */
	public boolean hasMedia() {
		return true;
	}

	public boolean hasPosition() {
		// A coordinate of exactly 0 on either axis counts as no position, the same rule
		// setPosition applies.
		return position != null && position.latitude != 0 && position.longitude != 0;
	}

	/** Return the URL of a given media item */
	public String getMediaUrl(String key) {
		String result = null;
		// A null or empty key returns null without reading the map. An unknown key also gives
		// null.
		if (!StringUtils.isEmpty(key)) {
			MediaEntry found = media.get(key);
			result = found != null? found.url : null;
		}
		return result;
	}

	/** Return the Media
	 */
	public Map<String, MediaEntry> getMedia() {
		// This is the live map, so changes made by the caller change this report.
		return media;
	}

	/** Set priority of this report (0 for unspecified) */
	public void setPriority(int newPriority) {
		priority = newPriority;
	}

	/** Set label: a presentation-specific categorization */
	public void setLabel(String newLabel) {
		label = newLabel;
	}
    public String getJson() {
        return json;
    }

	/** Optionally store this report's raw JSON */
	public void setJson(String newJson) {
		json = newJson;
	}

	/** Set bounding box for item that covers a range of space */
	public void setBounds(CoordinatePair newBounds) {
		bounds = newBounds;
	}

	/** Set title */
	public void setTitle(String newTitle) {
		title = newTitle;
	}

	/**
	 * Set the point at which the report was made
	 * @param lat Latitude
	 * @param lng Longitude
	 */
	public void setPosition(double lat, double lng) {
		// Zero on either axis leaves any earlier position unchanged rather than clearing it.
		if (lat != 0 && lng != 0)
			this.position = new LatLng(lat, lng);
	}
    @Override
    public LatLng getPosition() {
        return position;
    }

	/**
	 * Set the point at which the report was made, along with an accuracy value
	 * @param lat Latitude
	 * @param lng Longitude
	 * @param accuracy Accuracy
	 */
	public void setPositionAndAccuracy(double lat, double lng, double accuracy) {
		// Accuracy is stored even if the position is rejected. This check uses NO_VALUE, not zero
		// as setPosition does.
		this.accuracy = accuracy;
		if (lat != LlgCoordinates.NO_VALUE && lng != LlgCoordinates.NO_VALUE)
			this.position = new LatLng(lat, lng);
	}

	/** Time the report was sent */
	public WDTDate getDate() {
		return date;
	}
	public void setDate(WDTDate newDate) {
		date = newDate;
	}

	/**
	 * Set report's description
	 * @param description Description of the report
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/** For reports that transmit a validity date in addition to a sent date */
	public void setEndDate(WDTDate newDate) {
		endDate = newDate;
	}

	/** Parse the stored raw JSON, or null if none is stored */
	public JsonObject getJsonObject() {
		// The JSON is parsed again on every call. Nothing is cached.
		return json == null? null : JsonUtils.parseJsonObject(json);
	}

	/** Report attribution */
	public ReportCredit getCredit() {
		return credit;
	}

	/** Set report attribution */
	public void setCredit(ReportCredit newCredit) {
		credit = newCredit;
	}
}
