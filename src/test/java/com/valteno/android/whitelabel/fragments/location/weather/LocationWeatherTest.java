/*
 * Robolectric tests drive the main activity through the location weather page and the detail
 * screens it opens. Each test first puts forecast plists, alert feeds and push-server records on
 * the session rule's server. It then saves and selects places and starts the app. Last, it reads
 * visible texts, started intents, map pixels and the requests the server received. Loads answer
 * off the main thread, so every user action is followed by settle() before anything is checked.
 * The location, request and feature singletons are shared across tests, so freshProcess() resets
 * them before each one.
 */
package com.valteno.android.whitelabel.fragments.location.weather;

import static com.valteno.android.whitelabel.fragments.ScreenTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonParser;
import com.valteno.android.common.audio.TtsSpeaker;
import com.valteno.android.common.location.LlgCoordinates;
import com.valteno.android.common.location.LocationManager;
import com.valteno.android.common.location.LocationTestSupport;
import com.valteno.android.common.location.StandInDocs;
import com.valteno.android.common.location.WDTLocation;
import com.valteno.android.pushlib.HttpRequester;
import com.valteno.android.whitelabel.WHTMainActivity;
import com.valteno.android.whitelabel.fragments.map.WHTMapFragment;
import com.valteno.android.whitelabel.managers.FeatureManager;
import com.valteno.android.whitelabel.managers.SessionTestSupport;
import com.wvue.android.hurricane.R;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowTextToSpeech;

import unnamed.StoreHelper;

/**
 * The location weather page from the app's start: conditions and forecasts of the
 * selected location, its watches and warnings, custom alerts and lightning, and alert speech.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationWeatherTest {
    @Rule
    public SessionTestSupport session = new SessionTestSupport();

    @Before
    public void startProcess() throws Exception {
        // Runs before every test, so LocationManager.count() starts from this test's state and
        // saveAndSelect's index arithmetic holds.
        freshProcess();
    }

    @Test
    public void eachLocationShowsItsOwnConditions() throws Exception {
        // The query text must match the one the app builds from the saved coordinates, so each
        // place here answers with its own document: New Orleans with 88 and Partly Cloudy, Baton
        // Rouge with 71 and Rain.
        forecast("LAT=30.00&LON=-90.00", "America/Chicago",
                "<key>wx</key><string>Partly Cloudy</string><key>temp_F</key><real>88</real>", "", "");
        forecast("LAT=30.50&LON=-91.00", "America/Chicago",
                "<key>wx</key><string>Rain</string><key>temp_F</key><real>71</real>", "", "");
        // Baton Rouge is saved and selected first and New Orleans last, so the app opens on New
        // Orleans. The returned Baton Rouge location is kept so the test can switch to it later.
        WDTLocation batonRouge = saveAndSelect("Baton Rouge, LA", 30.5, -91.0);
        saveAndSelect("New Orleans, LA", 30.0, -90.0);

        WHTMainActivity app = startApp().get();
        View page = app.findViewById(R.id.content_frame);
        assertShows(page, "88°", "Partly Cloudy");
        assertEquals("New Orleans, LA", app.getHeaderBar().getTitle());
        // A hidden progress view shows that the forecast load has finished and is no longer
        // pending.
        assertEquals(View.GONE, page.findViewById(R.id.loadProgressView).getVisibility());

        // Selecting through the manager rather than the UI checks that the open page follows a
        // change made elsewhere. The following settle lets the second document load before the
        // texts are read.
        LocationManager.getInstance().selectLocation(batonRouge);
        settle();
        assertShows(page, "71°", "Rain");
        assertEquals("Baton Rouge, LA", app.getHeaderBar().getTitle());
    }

    @Test
    public void theDaysAndTheMapShowAndADayOpensToItsHoursInTheLocationsTimeZone() throws Exception {
        // 1717268400 is 19:00 UTC: 2 PM in New Orleans, 1 PM in Denver.
        forecast("LAT=30.00&LON=-90.00", "America/Chicago", "",
                day("6/1/2024", "Scattered Storms", 91, 77, 60, "38") + day("6/2/2024", "Sunny", 93, 78, 0, "1"),
                hour("6/1/2024", 1717268400L, "Thunderstorms", 88, 60, "38"));
        // Denver gets the same epoch hour as New Orleans but its own zone. One instant must
        // therefore read 2pm on one page and 1pm on the other, which shows that hours are
        // formatted in the location's zone.
        forecast("LAT=39.75&LON=-105.00", "America/Denver", "",
                day("6/1/2024", "Sunny", 80, 55, 0, "1"), hour("6/1/2024", 1717268400L, "Sunny", 79, 0, "1"));
        WDTLocation denver = saveAndSelect("Denver, CO", 39.75, -105.0);
        saveAndSelect("New Orleans, LA", 30.0, -90.0);

        WHTMainActivity app = startApp().get();
        View page = app.findViewById(R.id.content_frame);
        View firstDay = page.findViewById(R.id.forecastRowCol0);
        // A day column shows the weekday of summary_date, the max and min temperatures with a
        // degree sign, and pop as "Precip" with a percent sign.
        assertShows(firstDay, "Saturday", "91°", "77°", "Precip 60%");
        assertShows(page.findViewById(R.id.forecastRowCol1), "Sunday", "93°");

        firstDay.performClick();
        settle();
        View hours = app.findViewById(R.id.fullScreenLayout);
        // "9mph", "63%" and "40%" come from the values that hour() fixes for every hour:
        // wnd_spd_mph 9, rh 63 and sky_cover_pct 40.
        assertShows(hours, "New Orleans, LA", "Saturday", "2pm", "88°", "Thunderstorms", "9mph", "63%", "40%");
        // Back closes the full-screen hours, so the small map is on the page again for
        // openRadarFromTheSmallMap.
        app.onBackPressed();
        settle();

        openRadarFromTheSmallMap(app, page);

        LocationManager.getInstance().selectLocation(denver);
        settle();
        // The day column is looked up again after the switch, because the test does not rely on
        // the view it found earlier.
        page.findViewById(R.id.forecastRowCol0).performClick();
        settle();
        assertShows(app.findViewById(R.id.fullScreenLayout), "Denver, CO", "1pm", "79°");
    }

    @Test
    public void theTabbedForecastShowsTheMapTheDaysAndTheirHours() throws Exception {
        // The Location item uses the ABCLocation layout, and the test shows that layout as tabs
        // rather than a row list. The Radar item's default region is the one that the small map's
        // tap opens. The config is written before startApp so that the activity builds the page
        // from it.
        session.write(StandInDocs.STATION,
                "{rootInterface: 'sidebar', sections: [{name: 'Locations', items: [{class: 'Location', title: 'Weather',"
                        + " image: 'weather', collectionLayoutPhone: 'ABCLocation'}, {class: 'Map', title: 'Radar',"
                        + " defaultMapRegion: {latitude: 29.95, longitude: -90.07, zoomLevel: 7}}]}]}");
        forecast("LAT=30.00&LON=-90.00", "America/Chicago", "",
                day("6/1/2024", "Scattered Storms", 91, 77, 60, "38"),
                hour("6/1/2024", 1717268400L, "Thunderstorms", 88, 60, "38"));
        saveAndSelect("New Orleans, LA", 30.0, -90.0);

        WHTMainActivity app = startApp().get();
        View page = app.findViewById(R.id.content_frame);
        // The first tab shows the map with the list hidden; the tab buttons below swap these two
        // visibilities.
        assertEquals(View.VISIBLE, page.findViewById(R.id.mapFragmentContainer).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.listView).getVisibility());
        openRadarFromTheSmallMap(app, page);

        // The second tab fills the list with days and hides the map.
        page.findViewById(R.id.button2).performClick();
        settle();
        assertShows(page.findViewById(R.id.listView), "Saturday", "91°", "77°", "60%");
        assertEquals(View.GONE, page.findViewById(R.id.mapFragmentContainer).getVisibility());

        // In this list hours read "2 PM" and "9 mph" with spaces, unlike "2pm" and "9mph" in the
        // full-screen hours of the other test.
        page.findViewById(R.id.button3).performClick();
        settle();
        assertShows(page.findViewById(R.id.listView), "Saturday", "2 PM", "88°", "9 mph");
    }

    @Test
    public void anAlertOfTheLocationOpensItsDetail() throws Exception {
        forecast("LAT=30.00&LON=-90.00", "America/Chicago", "", "", "");
        // The alert list is keyed by the place's encoded coordinates. It holds two alerts: a TO.W
        // with bounds and an SVR without. END is epoch seconds.
        session.write("weather.alerts-feed.example/feeds/mwr/alertlist?TN="
                + LlgCoordinates.encode(30.0, -90.0), "{\"OUTPUT\": [{\"TYPE\": \"TO.W\", \"ID\": \"LAC071-1\","
                + " \"END\": \"1717282800\", \"BOUNDS\": \"29.8,-90.3,30.1,-89.9\"}, {\"TYPE\": \"SVR\", \"ID\": \"LAC071-2\", \"END\": \"1717282800\"}]}");
        // Only the first alert has a text document, because only that alert is opened.
        session.write("content.alerts-feed.example/feeds/mwr/alerttext?ID=LAC071-1",
                "{\"OUTPUT\": [{\"HEADER\": \"Tornado Warning\", \"BODY\": \"A tornado was seen near Metairie.\"}]}");
        saveAndSelect("New Orleans, LA", 30.0, -90.0);
        // The row's "until" text uses the JVM's default zone and a two-digit year. The expectation
        // is built with the same pattern and the same instant (END times 1000), so it holds in any
        // zone.
        String until = "until " + new SimpleDateFormat("M/d/yy h:mm a").format(new Date(1717282800000L));

        ActivityController<WHTMainActivity> app = startApp();
        View page = app.get().findViewById(R.id.content_frame);
        // Each row names its alert's type, given as a watch/warning code (TO.W) or as a code of the config (SVR).
        assertShows(page, "Tornado Warning", until, "Severe Thunderstorm Warning");

        row(page, "Tornado Warning").performClick();
        // The row click only records a start intent. The test builds the detail activity from that
        // intent, and pauses and stops the main activity first, as the system does when another
        // screen comes in front.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        app.pause().stop();
        ActivityController<WHTLocationAlertDetailActivity> detail =
                Robolectric.buildActivity(WHTLocationAlertDetailActivity.class, opened).setup();
        settle();
        View screen = detail.get().findViewById(R.id.fragmentContainer);
        assertShows(screen, "Tornado Warning", until, "A tornado was seen near Metairie.");
        assertEquals("New Orleans, LA", detail.get().getSupportActionBar().getTitle());

        screen.findViewById(R.id.shareButton).performClick();
        settle();
        // The share button starts a chooser, and the actual send intent is its EXTRA_INTENT. The
        // share text uses a four-digit year and a zone name, unlike the row's "until".
        Intent share = shadowOf(detail.get()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Tornado Warning for New Orleans, LA until "
                        + new SimpleDateFormat("M/d/yyyy h:mm a z").format(new Date(1717282800000L)),
                share.getStringExtra(Intent.EXTRA_TEXT));

        // Back on the page, its small map is still the one map.
        detail.pause().stop().destroy();
        // Restarting the main activity after the detail is destroyed repeats the return from the
        // detail screen.
        app.restart().resume();
        settle();
        // Exactly one child means the page reused its small map on return instead of adding a
        // second one.
        assertEquals(1, ((ViewGroup) app.get().findViewById(R.id.mapFragmentContainer)).getChildCount());
    }

    /** The page's small map shows the alert layer of the selected location: New Orleans' tornado, then Baton Rouge's flash flood. */
    @Test
    public void theSmallMapShowsTheAlertLayerOfTheSelectedLocation() throws Exception {
        forecast("LAT=30.00&LON=-90.00", "America/Chicago", "", "", "");
        forecast("LAT=30.50&LON=-91.00", "America/Chicago", "", "", "");
        // New Orleans has a TOR alert and Baton Rouge an FFW, so the frames request shows which
        // location's layer the map asked for.
        session.write("weather.alerts-feed.example/feeds/mwr/alertlist?TN=" + LlgCoordinates.encode(30.0, -90.0),
                "{\"OUTPUT\": [{\"TYPE\": \"TOR\", \"ID\": \"1\", \"END\": \"1900000000\"}]}");
        session.write("weather.alerts-feed.example/feeds/mwr/alertlist?TN=" + LlgCoordinates.encode(30.5, -91.0),
                "{\"OUTPUT\": [{\"TYPE\": \"FFW\", \"ID\": \"2\", \"END\": \"1900000000\"}]}");
        WDTLocation batonRouge = saveAndSelect("Baton Rouge, LA", 30.5, -91.0);
        saveAndSelect("New Orleans, LA", 30.0, -90.0);

        // The alerts come after the small map is made; back from the background, the page sets its location again.
        ActivityController<WHTMainActivity> app = startApp();
        // The first settle inside startApp lets the alerts load after the map exists. The pause
        // and resume then make the page set its location again with those alerts known.
        app.pause().resume();
        settle();
        // Judging by the two checks, each alert type appears in lower case on both sides of the
        // radar contour layer.
        assertFramesAsked("tor,lowaltradarcontours,tor");

        // The user picks Baton Rouge; the app goes to the background and back.
        LocationManager.getInstance().selectLocation(batonRouge);
        settle();
        app.pause().resume();
        settle();
        assertFramesAsked("ffw,lowaltradarcontours,ffw");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCustomAlertOpensItsDetailWithItsPolygonOnTheMap() throws Exception {
        // Custom alerts need the essentials pack, and pushRecord needs the device id that
        // buyEssentials waits for, so this call comes first.
        buyEssentials();
        forecast("LAT=30.00&LON=-90.00", "America/Chicago", "", "", "");
        // The station's polygon alert type (SPS) and owner (WVUE) are the bundled config's.
        pushRecord("custom_alert_registrations/SPS", "{tiles: [{tileName: '"
                + LlgCoordinates.encode(30.0, -90.0) + "', activeEvents: [{eventId: 'e1', eventData: {"
                + "display_name: 'Street flooding', subject: 'Avoid low roads', text: 'Water over Canal St',"
                + " expire_time: '1900000000', bbox: '30.2;-89.8;29.8;-90.2', type: 'flood'}}]}]}");
        // The event's polygon is the square from -90.1 to -89.9 longitude and 29.9 to 30.1
        // latitude, smaller than the bbox, and its colour is pure blue.
        pushRecord("custom_events/WVUE", "{events: [{id: 'e1',"
                + " created: '2024-06-01T12:00:00Z', startTime: '2024-06-01T12:00:00Z', expireTime: '2030-01-01T00:00:00Z', alertType: {type: 'flood', id: 'a1', owner: {owner: 'WVUE', id: 'o1'}},"
                + " owner: {owner: 'WVUE', id: 'o1'}, eventData: {display_name: 'Street flooding', color: '#0000FF', expire_time: '1900000000', bbox: '30.2;-89.8;29.8;-90.2'},"
                + " eventGeometry: {geometryType: 'POLYGON', geoJSON: {type: 'FeatureCollection', features: [{"
                + "geometry: {type: 'Polygon', coordinates: [[[-90.1, 29.9], [-89.9, 29.9], [-89.9, 30.1], [-90.1, 30.1]]]},"
                + " properties: {geometryMBR: {type: 'Polygon', coordinates: [[[-90.1, 29.9], [-89.9, 30.1]]]}}}]}}}]}");
        saveAndSelect("New Orleans, LA", 30.0, -90.0);
        String until = "until " + new SimpleDateFormat("M/d/yy h:mm a").format(new Date(1900000000000L));

        View page = startApp().get().findViewById(R.id.content_frame);
        assertShows(page, "Street flooding", until);

        row(page, "Street flooding").performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WHTCustomAlertDetailActivity detail = Robolectric.buildActivity(WHTCustomAlertDetailActivity.class, opened)
                .setup().get();
        settle();
        assertShows(detail.findViewById(R.id.fragmentContainer), "Street flooding", until,
                "Avoid low roads\n\nWater over Canal St");

        // The alert's own polygon is filled with its colour; the map around it is not.
        MapView map = (MapView) detail.findViewById(R.id.mapView);
        Bitmap drawn = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
        map.draw(new Canvas(drawn));
        // Both points lie inside the bbox, but only the first lies inside the polygon. The pixel
        // checks therefore show that the fill follows the polygon, not the bounding box.
        Point inside = map.getMap().getProjection().toScreenLocation(new LatLng(30.05, -89.95));
        Point outside = map.getMap().getProjection().toScreenLocation(new LatLng(29.85, -90.15));
        int in = drawn.getPixel(inside.x, inside.y);
        int out = drawn.getPixel(outside.x, outside.y);
        // Blue must beat red by more than 40 inside and must not outside. The message shows the
        // pixel in hex on failure.
        assertTrue(Integer.toHexString(in), Color.blue(in) > Color.red(in) + 40);
        assertTrue(Integer.toHexString(out), Color.blue(out) < Color.red(out) + 40);
    }

    @Test
    public void lightningAtTheLocationShowsItsRowWhichOpensTheLightningMap() throws Exception {
        buyEssentials();
        forecast("LAT=30.00&LON=-90.00", "America/Chicago", "", "", "");
        WDTLocation home = saveAndSelect("New Orleans, LA", 30.0, -90.0);
        // The registration's strikes map is keyed by the saved location's id, so the lightning
        // flag belongs to that place.
        pushRecord("lightning_alert_registrations", "{radius: '30', strikes: {'"
                + home.getLocationId() + "': {lightning: true, last_strike_time: '2024-06-01T14:00:00'}}}");

        View page = startApp().get().findViewById(R.id.content_frame);
        View row = row(page, "Lightning in the area");
        // The lightning row's background must be an opaque red ColorDrawable; another drawable
        // type would fail the cast.
        assertEquals(0xFFFF0000, ((ColorDrawable) row.getBackground()).getColor());

        row.performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WHTLightningDetailActivity detail = Robolectric.buildActivity(WHTLightningDetailActivity.class, opened)
                .setup().get();
        settle();
        assertShows(detail.findViewById(R.id.fragmentContainer), "Lightning strikes around New Orleans, LA.");
        assertEquals("New Orleans, LA", detail.getSupportActionBar().getTitle());
    }

    @Test
    public void theAudioButtonReadsTheAlertUntilStopped() throws Exception {
        buyEssentials();
        forecast("LAT=30.00&LON=-90.00", "America/Chicago", "", "", "");
        session.write("weather.alerts-feed.example/feeds/mwr/alertlist?TN="
                + LlgCoordinates.encode(30.0, -90.0), "{\"OUTPUT\": [{\"TYPE\": \"FL.W\", \"ID\": \"7\", \"END\": \"1900000000\"}]}");
        session.write("content.alerts-feed.example/feeds/mwr/alerttext?ID=7",
                "{\"HEADER\": \"Flood Warning\", \"ALERTBODY\": \"Flood warning until 6 PM. Move to higher ground.\"}");
        saveAndSelect("New Orleans, LA", 30.0, -90.0);
        // The host's speech engine has US English and reports ready.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        // The speaker's engine sits in a private field, so reflection reaches it. Calling its init
        // listener with SUCCESS makes the speaker treat the engine as ready before the detail
        // opens.
        Field engineField = TtsSpeaker.class.getDeclaredField("tts");
        engineField.setAccessible(true);
        TextToSpeech engine = (TextToSpeech) engineField.get(TtsSpeaker.getInstance());
        shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);

        View page = startApp().get().findViewById(R.id.content_frame);
        row(page, "Flood Warning").performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WHTLocationAlertDetailActivity detail = Robolectric.buildActivity(WHTLocationAlertDetailActivity.class, opened)
                .setup().get();
        settle();
        List<String> spoken = shadowOf(engine).getSpokenTextList();
        // Anything spoken while the detail opened is counted here, so the checks below look only
        // at text that the button's clicks add.
        int before = spoken.size();

        // Stopped at once, it reads no further than the first sentence.
        View audio = detail.findViewById(R.id.playAlertAudio);
        // The second click comes before settle, so playback stops before any queued sentence after
        // the first has run.
        audio.performClick();
        audio.performClick();
        settle();
        spoken = shadowOf(engine).getSpokenTextList();
        // Only the first sentence was spoken; it appears without its full stop, while the last one
        // below keeps it.
        assertEquals(Arrays.asList("Flood warning until 6 PM"), spoken.subList(before, spoken.size()));

        audio.performClick();
        settle();
        spoken = shadowOf(engine).getSpokenTextList();
        // A third click starts again from the first sentence and reads the alert through, so that
        // sentence appears twice.
        assertEquals(Arrays.asList("Flood warning until 6 PM", "Flood warning until 6 PM", "Move to higher ground."),
                spoken.subList(before, spoken.size()));
    }

    /**
     * The app's process starts afresh: the singletons of an earlier test's app go, and the
     * application starts again with the server stand-in of this test.
     */
    private static void freshProcess() throws Exception {
        // Calling onCreate again after the reset makes application-level setup run against this
        // test's server.
        SessionTestSupport.reset();
        RuntimeEnvironment.getApplication().onCreate();
    }

    /**
     * A tap on the page's small map opens the radar map full screen, over the region and at the zoom
     * of the config's Radar page (29.95, -90.07, 7); back leads to the page of New Orleans again.
     */
    private static void openRadarFromTheSmallMap(WHTMainActivity app, View page) throws Exception {
        // The small map is the container's first child; the touch goes to that view rather than to
        // the container.
        View small = ((ViewGroup) page.findViewById(R.id.mapFragmentContainer)).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // A down and an up at (50, 50), 50 ms apart, make a tap that opens the radar map.
        small.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        small.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        settle();
        // The radar fragment replaces whatever is in fullScreenLayout, and its first child is the
        // MapView whose camera is checked.
        WHTMapFragment radar = (WHTMapFragment) app.getSupportFragmentManager().findFragmentById(R.id.fullScreenLayout);
        CameraPosition camera = ((MapView) ((ViewGroup) radar.getView()).getChildAt(0)).getMap().getCameraPosition();
        // The camera is compared as text, so the doubles must print exactly as 29.95, -90.07 and
        // 7.0.
        assertEquals("29.95 -90.07 7.0", camera.target.latitude + " " + camera.target.longitude + " " + camera.zoom);
        app.onBackPressed();
        settle();
        assertEquals("New Orleans, LA", app.getHeaderBar().getTitle());
    }

    /** The map asked the SWARM service for the frames of these layers, e.g. "tor,lowaltradarcontours,tor". */
    private void assertFramesAsked(String layers) {
        // Only valid_frames requests are kept, and their encoded commas are restored. The whole
        // query must equal one of them, so the layer order matters.
        List<String> asked = session.server.received.stream().filter(request -> request.path.endsWith("valid_frames"))
                .map(request -> request.query.replace("%2C", ",")).collect(Collectors.toList());
        assertTrue(asked.toString(), asked.contains("products=" + layers + "&format=json"));
    }

    /** The app as a user starts it, with the system's location service running. */
    private static ActivityController<WHTMainActivity> startApp() throws Exception {
        // The tracking service is hosted before setup so that the activity finds it when it
        // starts.
        LocationTestSupport.hostTrackingService(RuntimeEnvironment.getApplication());
        // setup() takes the activity through create, start and resume; settle then lets its first
        // loads answer.
        ActivityController<WHTMainActivity> app = Robolectric.buildActivity(WHTMainActivity.class).setup();
        settle();
        return app;
    }

    /**
     * The user owns the essentials pack (lightning, polygon alerts, alert audio) and restores it in
     * the store; the app then registers the device with the push server.
     */
    private void buyEssentials() throws Exception {
        // The purchase is recorded in the store helper and then restored through the billing
        // helper. The wait ends only once the device has an id and the push server holds a record
        // under that id.
        StoreHelper.recordPurchase(".prod.essentialspack");
        FeatureManager.getInstance().getBillingHelper().restorePurchases();
        LocationTestSupport.await(() -> HttpRequester.getInstance().getDeviceUuid() != null
                && session.server.push.containsKey("devices/" + HttpRequester.getInstance().getDeviceUuid()));
    }

    /** A record of this device on the push server, e.g. its lightning alert registration. */
    private void pushRecord(String path, String json) {
        // Records are filed as devices/<id>/<path>. The id must already exist, which buyEssentials
        // guarantees in these tests.
        session.server.push.put("devices/" + HttpRequester.getInstance().getDeviceUuid() + "/" + path,
                JsonParser.parseString(json).getAsJsonObject());
    }

    /**
     * The user saves a place and picks it, as the location search does, once the app has registered
     * the device with the push server that keeps the places.
     */
    private static WDTLocation saveAndSelect(String name, double latitude, double longitude) throws Exception {
        // Saved places are kept through the push server, so adding one must wait for the device
        // id.
        LocationTestSupport.await(() -> HttpRequester.getInstance().getDeviceUuid() != null);
        LocationManager locations = LocationManager.getInstance();
        // The location is added asynchronously, so the count is read before the add and the wait
        // lasts until the count grows. The new entry is taken at that old count: for a second
        // place, saved is 1 and get(1) is used.
        int saved = locations.count();
        locations.addLocation(new WDTLocation(name, latitude, longitude));
        LocationTestSupport.await(() -> locations.count() > saved);
        WDTLocation location = locations.getLocations().get(saved);
        locations.selectLocation(location);
        return location;
    }

    /** Lets requests answer and the main thread handle them and draw. */
    private static void settle() throws Exception {
        // Thirty rounds give 600 ms of main-looper time and 300 ms of real sleep. The sleep lets
        // the background threads answer between idles.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    /** The forecast document of a place in its time zone: its current conditions, days and hours. */
    private void forecast(String latLon, String zone, String current, String daily, String hourly) throws Exception {
        // The document is keyed by path and the place's query. Empty daily or hourly strings give
        // empty arrays, and current always gets day_night and day set to D.
        session.write("forecast-service.example/feeds/mobile/mega2.php?" + latLon,
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict>"
                        + "<key>location</key><dict><key>timezone</key><string>" + zone + "</string></dict>"
                        + "<key>current</key><dict>" + current + "<key>day_night</key><string>D</string>"
                        + "<key>day</key><string>D</string></dict>"
                        + "<key>daily</key><array>" + daily + "</array><key>hourly</key><array>" + hourly
                        + "</array></dict></plist>");
    }

    /** A day of a forecast, e.g. day("6/1/2024", "Rain", 91, 77, 60, "12"). */
    private static String day(String date, String weather, int maxTemp, int minTemp, int pop, String icon) {
        // Sunrise and sunset are fixed to the same two times for every day; only the arguments
        // vary.
        return "<dict><key>summary_date</key><string>" + date + "</string><key>sunrise</key><string>06:00 AM</string>"
                + "<key>sunset</key><string>08:00 PM</string><key>wx</key><string>" + weather + "</string>"
                + "<key>icon_code</key><string>" + icon + "</string><key>max_temp_F</key><real>" + maxTemp
                + "</real><key>min_temp_F</key><real>" + minTemp + "</real><key>pop</key><real>" + pop + "</real></dict>";
    }

    /** An hour of a forecast's day, at epoch seconds. */
    private static String hour(String date, long epoch, String weather, int temp, int pop, String icon) {
        // Wind, humidity and sky cover are fixed for every hour (S at 9 mph, 180 degrees, 63 and
        // 40). Assertions on those texts therefore hold for any hour built here.
        return "<dict><key>summary_date</key><string>" + date + "</string><key>epoch_UTC</key><integer>" + epoch
                + "</integer><key>wx</key><string>" + weather + "</string><key>icon_code</key><string>" + icon
                + "</string><key>temp_F</key><real>" + temp + "</real><key>pop_pct</key><real>" + pop + "</real>"
                + "<key>wnd_dir</key><string>S</string><key>wnd_spd_mph</key><real>9</real><key>wnd_dir_deg</key>"
                + "<real>180</real><key>rh</key><real>63</real><key>sky_cover_pct</key><real>40</real>"
                + "<key>day_night</key><string>D</string><key>day</key><string>D</string></dict>";
    }

    /** The row of a list that shows the text. */
    private static View row(View root, String text) {
        // The match is on the whole text. From the matching TextView the walk goes up to the view
        // whose parent is a ListView, so a click lands on the row itself.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            View view = root;
            while (!(view.getParent() instanceof ListView)) {
                view = (View) view.getParent();
            }
            return view;
        }
        // Hidden groups are skipped, so rows of hidden tabs are never returned. The search is
        // depth-first, returns the first match, and returns null when there is none.
        if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = row(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Each expected string must equal a whole entry of the texts collected under the view; the
     * failure message lists all of them.
     */
    private static void assertShows(View view, String... expected) {
        List<String> shown = texts(view);
        for (String text : expected) {
            assertTrue(text + " not in " + shown, shown.contains(text));
        }
    }
}
