package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valteno.android.common.location.LlgCoordinates;
import com.valteno.android.common.location.LocationTestSupport;
import com.valteno.android.common.location.WDTLocation;
import com.valteno.android.pushlib.HttpRequester;
import com.valteno.android.pushlib.PushTestSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.StandInServer;

/** A location's lightning and custom alerts come from the device's registrations on the push server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocationTestSupport.App.class)
public class AlertStatesTest {
    @Rule
    public TemporaryFolder docs = new TemporaryFolder();

    @Test
    public void aLocationHearsOfTheLightningAndCustomAlertsAtItsTile() throws Exception {
        StandInServer server = StandInServer.start(docs.getRoot());
        try {
            HttpRequester requester = PushTestSupport.startLibrary(RuntimeEnvironment.getApplication());
            PushTestSupport.createDevice(requester, Collections.<String>emptyList());
            String device = "devices/" + requester.getDeviceUuid();

            WDTLocation home = new WDTLocation(json("{name: 'Home', id: '7', latitude: 29.95, longitude: -90.07}"));
            server.push.put(device + "/lightning_alert_registrations", json("{strikes: {'7': {lightning: true,"
                    + " last_strike_time: '2024-06-01T14:00:00'}, 'Moving Location': {lightning: false}}}"));
            server.push.put(device + "/custom_alert_registrations/ops", json("{tiles: [{tileName: '"
                    + LlgCoordinates.encode(home.getLatLng()) + "', activeEvents: [{eventId: 'e1', eventData:"
                    + " {display_name: 'Hail', expire_time: '1900000000', bbox: '29.8;-90.3;30.1;-89.9'}}]},"
                    + " {tileName: 'LLG0000000000', activeEvents: [{eventId: 'e2'}]}]}"));
            LightningFeed.setEnabled(true);
            CustomAlertsFeed.setKey("ops");
            CustomAlertsFeed.setLoaded(true);

            final List<Object> told = new ArrayList<>();
            home.addObserver((location, what) -> told.add(what));
            home.getLightning();
            home.getStormReports();
            LocationTestSupport.await(() -> told.contains(WDTLocation.NotifyType.Lightning)
                    && told.contains(WDTLocation.NotifyType.CustomAlerts));

            assertTrue(home.getLightning().loadLocalAsset());
            assertEquals(1, home.getStormReports().getAlertCount());
            assertEquals("Hail", home.getStormReports().loadLocalAsset().get(0).getDisplayName());
        } finally {
            server.stop();
        }
    }

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }
}
