/*
 * Tests WDTAlert and WDTCustomAlert through parcels, as a detail screen receives them, and the
 * alert text that applyResponse takes from a feed answer.
 */
package com.valteno.android.common.feeds.datamodel.locationalert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.os.Parcel;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.ResourceCache;

/** An alert as the detail screens get it: handed over in an intent, its text filled from the feed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WDTAlertTest {

    @Test
    public void anAlertHandedToItsDetailScreenKeepsItsMissingFieldsMissing() {
        // ResourceCache needs a context before any name lookup; without one getResourceId would
        // dereference a null context.
        ResourceCache.initialize(RuntimeEnvironment.getApplication());
        // The timestamp is given in seconds. The two null fields must still be null after the
        // parcel round trip.
        WDTAlert alert = new WDTAlert("LAC071-1", "SV.W", null, null, "1717282800", "29.8,-90.3,30.1,-89.9");
        Bundle extras = new Bundle();
        extras.putParcelable("alert", alert);
        // A bundle that holds no file descriptors can be put into an intent.
        assertFalse(extras.hasFileDescriptors());

        Parcel parcel = Parcel.obtain();
        extras.writeToParcel(parcel, 0);
        // Reading starts from the start only after rewinding; the class loader lets readBundle
        // find WDTAlert.
        parcel.setDataPosition(0);
        Bundle received = parcel.readBundle(WDTAlert.class.getClassLoader());
        WDTAlert copy = received.getParcelable("alert");

        assertEquals(alert, copy);
        assertNull(copy.getAlertBody());
        assertEquals(WDTAlert.AlertSeverity.WARNING, copy.getSeverity());
        // Seconds times 1000, then cut down to a whole minute, as WDTDate stores times.
        assertEquals(1717282800000L - 1717282800000L % 60000, copy.getTimestamp().toMillis());
    }

    /** A custom alert from a feed entry without event data has no time or bounds, and goes through a parcel. */
    @Test
    public void aCustomAlertWithoutEventDataKeepsItsTimeMissingInAParcel() {
        // An entry that has only an eventId gives an alert whose timestamp is null.
        WDTCustomAlert alert = new WDTCustomAlert(JsonParser.parseString("{\"eventId\": \"evt-42\"}").getAsJsonObject());
        Parcel parcel = Parcel.obtain();
        alert.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The copy must keep a null timestamp rather than some default time.
        WDTCustomAlert copy = WDTCustomAlert.CREATOR.createFromParcel(parcel);

        assertEquals("evt-42", copy.getEventId());
        assertNull(copy.getTimestamp());
    }

    @Test
    public void theAlertTextIsTakenFromTheFirstOutputWithItsSpacingTidied() {
        WDTAlert alert = new WDTAlert();
        // Only the first OUTPUT entry counts. With BODY empty, HEADER supplies the text, and
        // ALERTBODY becomes the alert body.
        alert.applyResponse(JsonParser.parseString("{\"OUTPUT\": [{\"HEADER\": \"Flood Watch\", \"BODY\": \"\","
                + " \"ALERTBODY\": \"Until 6 P.M. CDT\"}, {\"BODY\": \"other\"}]}").getAsJsonObject(), null);
        assertEquals("Flood Watch", alert.getText());
        // The periods turn into spaces and runs of spaces shrink to one: "6 P.M. CDT" gives "6 P M
        // CDT".
        assertEquals("Until 6 P M CDT", alert.getAlertBody());

        // An answer without OUTPUT is read at its top level. A space is added after the comma and
        // repeated spaces are collapsed.
        alert.applyResponse(JsonParser.parseString("{\"BODY\": \"Rain,wind    and  hail\"}").getAsJsonObject(), null);
        assertEquals("Rain, wind and hail", alert.getText());
    }
}
