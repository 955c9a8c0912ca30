/*
 * Holds whether orientation may change and which orientation is forced, and converts both to and
 * from JSON under the keys allowOrientationChange and forceOrientation, using the strings
 * portrait, landscape and none. parse overwrites only the fields whose keys appear, so it merges
 * onto the current state. reset restores true and NONE.
 */
package com.garrotor.advert.internal.orientation;

import org.json.JSONException;
import org.json.JSONObject;

/**
  * Represents orientation properties specific to certain types of ad views.
  */
public class OrientationProperties {

	public enum Orientation { NONE, PORTRAIT, LANDSCAPE };

	private boolean allowOrientationChange;
	private Orientation forcedOrientation;

	public OrientationProperties(boolean allowOrientationChange,
			Orientation forcedOrientation) {
		this.allowOrientationChange = allowOrientationChange;
		this.forcedOrientation = forcedOrientation;
	}

	/**
	 * Example: {"forceOrientation":"portrait"} sets PORTRAIT and leaves allowOrientationChange as
	 * it was; an unknown string such as "up" changes nothing.
	 */
	public void parse(String json) throws JSONException {
		JSONObject jobj = new JSONObject(json);
		// getBoolean throws JSONException when the value can't be read as a boolean.
		if(jobj.has("allowOrientationChange")) {
			setAllowOrientationChange(
					jobj.getBoolean("allowOrientationChange"));
		}
		if(jobj.has("forceOrientation")) {
			Orientation orientation =
					stringToOrientation(jobj.getString("forceOrientation"));
			if (orientation != null) {
				setForcedOrientation(orientation);
			}
		}
	}

	public String toJson() throws JSONException {
		JSONObject jobj = new JSONObject();
		jobj.put("allowOrientationChange", isAllowOrientationChange());
		jobj.put("forceOrientation", orientationToString(getForcedOrientation()));
		return jobj.toString();
	}

	private String orientationToString(Orientation o) {
		switch(o) {
		case PORTRAIT:
			return "portrait";
		case LANDSCAPE:
			return "landscape";
		case NONE:
			return "none";
		}
		return null;
	}

	/**
	 * Returns null for any string other than the three names, which parse treats as no change.
	 */
	private Orientation stringToOrientation(String s) {
		if (s.equals("portrait"))
			return Orientation.PORTRAIT;
		else if (s.equals("landscape"))
			return Orientation.LANDSCAPE;
		else if (s.equals("none"))
			return Orientation.NONE;

		return null;
	}

	public boolean isAllowOrientationChange() {
		return allowOrientationChange;
	}

	public Orientation getForcedOrientation() {
		return forcedOrientation;
	}

	public void setAllowOrientationChange(boolean allow) {
		allowOrientationChange = allow;
	}

	public void setForcedOrientation(Orientation o) {
		forcedOrientation = o;
	}

	public void reset() {
		allowOrientationChange = true;
		forcedOrientation = Orientation.NONE;
	}
}
