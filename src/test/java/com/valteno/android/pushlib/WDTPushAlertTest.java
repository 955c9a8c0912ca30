/*
 * Parses push payloads with WDTPushAlert.create and checks the fields each format yields, then
 * writes an alert to a Parcel and reads it back. Flat payloads name their type in a "type" member.
 * In aps payloads the type is chosen from the aps sound, as the cases below show. A payload that
 * is not a JSON object still yields an alert, with no type and not marked as media.
 */
package com.valteno.android.pushlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The two payload formats a push carries, and the alert's trip through a Parcel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WDTPushAlertTest {

	/**
	 * The library is started afresh before each test, so no state from another test class carries
	 * over.
	 */
	@Before
	public void startLibrary() {
		PushTestSupport.startLibrary(RuntimeEnvironment.getApplication());
	}

	@Test
	public void flatPayloadsNameTheirTypeLocationAndSound() {
		WDTPushAlert lightning = WDTPushAlert.create(
				"{\"type\":\"ltgac\",\"locationId\":\"L7\",\"body\":\"All clear\",\"sound\":\"storm.aiff\",\"lonlat\":[-90.1,29.9]}");
		assertEquals(WDTPushAlert.AlertType.LIGHTNING, lightning.getAlertType());
		assertEquals("L7", lightning.getLocationId());
		assertEquals("All clear", lightning.getBody());
		// The sound's file extension is dropped: "storm.aiff" gives "storm".
		assertEquals("storm", lightning.getSound());
		// Without a string resource named after the type, the type itself is the title.
		assertEquals("ltgac", lightning.getIconUrl());

		WDTPushAlert custom = WDTPushAlert.create("{\"type\":\"wdt-custom\",\"eventId\":\"E1\",\"locationId\":\"L2\"}");
		assertEquals(WDTPushAlert.AlertType.CUSTOM, custom.getAlertType());
		assertEquals("E1", custom.getEventId());
		// A type outside the known ones maps to UNKNOWN rather than null.
		assertEquals(WDTPushAlert.AlertType.UNKNOWN, WDTPushAlert.create("{\"type\":\"other\"}").getAlertType());
	}

	@Test
	public void apsPayloadsTakeTheirTypeFromTheSound() {
		WDTPushAlert warning = WDTPushAlert.create(
				"{\"aps\":{\"sound\":\"111.aiff\",\"alert\":{\"alertid\":\"501\",\"tile\":\"LLG1715902442\",\"body\":\"Tornado Warning\"}}}");
		// Sound "111.aiff" gives WWA, and the alert's fields come from aps.alert.
		assertEquals(WDTPushAlert.AlertType.WWA, warning.getAlertType());
		assertEquals("501", warning.getAlertId());
		assertEquals("LLG1715902442", warning.getTile());
		assertEquals("Tornado Warning", warning.getBody());
		assertEquals("111", warning.getSound());

		assertTrue(WDTPushAlert.create("{\"aps\":{\"sound\":\"qqq\",\"alert\":{\"body\":\"News\"}}}").isMedia());
		// An aps payload with no alert object still gets a type, TEST here.
		assertEquals(WDTPushAlert.AlertType.TEST, WDTPushAlert.create("{\"aps\":{\"sound\":\"zzz\"}}").getAlertType());
		// The id may also stand in the alert's own aps.alert.
		assertEquals("9", WDTPushAlert.create(
				"{\"aps\":{\"sound\":\"x\",\"alert\":{\"aps\":{\"alert\":{\"alertid\":\"9\"}}}}}").getAlertId());

		WDTPushAlert unreadable = WDTPushAlert.create("[\"not an object\"]");
		// Null, not UNKNOWN, marks a payload that could not be read.
		assertNull(unreadable.getAlertType());
		assertFalse(unreadable.isMedia());
	}

	@Test
	public void aParcelledAlertKeepsItsFieldsAndItsNulls() {
		WDTPushAlert alert = WDTPushAlert.create("{\"aps\":{\"sound\":\"qqq\",\"alert\":{\"alertid\":\"3\",\"body\":\"Storm video\"}}}");
		Parcel parcel = Parcel.obtain();
		alert.writeToParcel(parcel, 0);
		// Rewinds to the start, since writing leaves the position at the end and reading from
		// there would find nothing.
		parcel.setDataPosition(0);
		WDTPushAlert copy = WDTPushAlert.CREATOR.createFromParcel(parcel);
		parcel.recycle();

		assertEquals(WDTPushAlert.AlertType.MEDIA, copy.getAlertType());
		assertEquals("3", copy.getAlertId());
		assertEquals("Storm video", copy.getBody());
		assertEquals("qqq", copy.getSound());
		// Fields that were null before writing come back as null, not as empty strings.
		assertNull(copy.getTile());
		assertNull(copy.getLocationId());
	}
}
