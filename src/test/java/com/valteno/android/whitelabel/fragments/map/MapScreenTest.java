/*
 * Robolectric tests of the radar map screen, run with native graphics so the map's drawn pixels
 * can be read. Before each test, the station config, a frames list with two radar times, and one
 * solid-colour tile per time are written, and the main activity is started. Setup then waits until
 * a MapView appears. Tests check which frame is drawn by pixel colour and by the time-stamp text,
 * change options through the map settings dialog, and read markers, info windows and the share
 * intent. await() polls the main looper and sleeps, so that loads answering on their own threads
 * can land.
 */
package com.valteno.android.whitelabel.fragments.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.valteno.android.common.location.LocationTestSupport;
import com.valteno.android.common.location.StandInDocs;
import com.valteno.android.whitelabel.WHTMainActivity;
import com.valteno.android.whitelabel.fragments.ScreenTestSupport;
import com.valteno.android.whitelabel.fragments.mediaViewer.WHTMediaViewerFragment;
import com.valteno.android.whitelabel.managers.FeatureManager;
import com.wvue.android.hurricane.R;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import unnamed.AppConfig;
import unnamed.StoreHelper;

/**
 * The radar map as the app's start shows it: a station whose one page is the map,
 * over New Orleans, with a CellJournalist feed, and a map service with two radar frames. Native graphics: the test reads the
 * map's pixels, and libWHT's tests share this sandbox (see WHTNativeLibTest).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapScreenTest {

    /**
     * The config has one item, a map page with a default region and a social report feed. It is
     * written to the docs server and also saved before the activity starts.
     */
    private static final String CONFIG = "{\"rootInterface\": \"sidebar\", \"sections\": [{\"name\": \"Weather\", \"items\": ["
            + "{\"class\": \"Map\", \"title\": \"Radar\", \"image\": \"radar\", \"defaultMapRegion\": {\"latitude\": 29.95,"
            + " \"longitude\": -90.07, \"zoomLevel\": 7, \"alwaysUse\": true}, \"cellJournalistFeed\": {\"vendorId\": \"wvue\","
            + " \"partitionId\": \"7\", \"channelName\": \"weather\", \"channelId\": \"1\", \"type\": \"photo\"}}]}]}";
    /**
     * The earlier frame's tiles are solid red and the latest frame's solid blue, so a pixel's
     * colour shows which frame is drawn.
     */
    private static final int EARLIER = 0xFFFF0000;
    private static final int LATEST = 0xFF0000FF;
    /**
     * These are the two frame instants; shown() formats them for comparison with the time stamp.
     */
    private static final Date AT_11_55 = new Date(1430481300000L);
    private static final Date AT_12_00 = new Date(1430481600000L);

    @Rule
    public StandInDocs docs = new StandInDocs();

    private ActivityController<WHTMainActivity> controller;
    private WHTMainActivity activity;
    private MapView map;

    /**
     * Each tile is a 256 by 256 PNG filled with one colour, so every pixel that the radar layer
     * covers carries that colour.
     */
    private static byte[] tile(int color) {
        Bitmap bitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    @Before
    public void startTheApp() throws Exception {
        docs.write(StandInDocs.STATION, CONFIG);
        // Only the radar contour layer has two frames; the warnings layer has one, used when that
        // overlay is chosen.
        docs.write("maps.example/swarmweb/valid_frames", "{\"lowaltradarcontours\": [\"2015-05-01T11:55:00\", \"2015-05-01T12:00:00\"],"
                + " \"nwswarnings\": [\"2015-05-01T12:00:00\"]}");
        docs.write("maps.example/swarmweb/tiles/lowaltradarcontours/default/2015-05-01T11:55:00", tile(EARLIER));
        docs.write("maps.example/swarmweb/tiles/lowaltradarcontours/default/2015-05-01T12:00:00", tile(LATEST));
        ScreenTestSupport.savedConfig(CONFIG);
        LocationTestSupport.hostTrackingService(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(WHTMainActivity.class).setup();
        activity = controller.get();
        // The MapView is not in the hierarchy right after setup, so the test waits for it before
        // storing it.
        await(() -> find(activity.getWindow().getDecorView(), MapView.class) != null);
        map = find(activity.getWindow().getDecorView(), MapView.class);
    }

    @After
    public void stopTheApp() throws Exception {
        // The activity is destroyed after each test, so its map and loads do not reach into the
        // next test.
        controller.pause().stop().destroy();
    }

    /** Runs the main thread, while loads answer on their own threads, until the condition holds. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // The loop runs up to 1000 rounds of 50 ms of looper time and 20 ms of sleep, stopping
        // early once the condition holds. The final assert fails the test if the condition never
        // held.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // The search is depth-first and returns the first view of the type, or null.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The colour the map shows at a place, up pixels above it. */
    private int pixel(LatLng place, int up) {
        // The whole map is drawn into a bitmap each call, so the colour reflects the current frame
        // and markers. up moves the sample that many pixels toward the top, onto icons drawn above
        // their point.
        Bitmap shot = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
        map.draw(new Canvas(shot));
        Point point = map.getMap().getProjection().toScreenLocation(place);
        return shot.getPixel(point.x, point.y - up);
    }

    /** Which frame's colour the middle of the map shows through the radar layer's transparency. */
    private int middle() {
        Bitmap shot = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
        map.draw(new Canvas(shot));
        int color = shot.getPixel(map.getWidth() / 2, map.getHeight() / 2);
        // A channel must lead the other by more than 64 to count as a frame's colour; otherwise
        // the raw colour is returned, so an await on EARLIER or LATEST keeps polling. For example,
        // red 0xFF and blue 0x80: 255 > 128 + 64, so EARLIER.
        return Color.red(color) > Color.blue(color) + 64 ? EARLIER : Color.blue(color) > Color.red(color) + 64 ? LATEST : color;
    }

    private String timeStamp() {
        return ((TextView) activity.findViewById(R.id.timeStamp)).getText().toString().trim();
    }

    private static String shown(Date frame) {
        // The pattern uses the US locale and the JVM's default zone.
        return new SimpleDateFormat("h:mm a", Locale.US).format(frame);
    }

    private void tap(LatLng place) {
        Point point = map.getMap().getProjection().toScreenLocation(place);
        long now = SystemClock.uptimeMillis();
        // Down and up land 4 pixels above the place, at the same time, so the tap hits the marker
        // standing over it. idle() then runs the click.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point.x, point.y - 4, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, point.x, point.y - 4, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void chooseOverlay(String name) throws InterruptedException {
        activity.findViewById(R.id.layersButton).performClick();
        ListView list = (ListView) activity.findViewById(R.id.weatherOverlaysList);
        // The list's children appear only after the adapter fills, so the test waits before
        // looking for the name.
        await(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(list.getItemAtPosition(i))) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void radarFramesAnimateAndTheLegendFollowsTheChosenProduct() throws Exception {
        // The map first shows the latest frame, with its time stamp.
        await(() -> middle() == LATEST && timeStamp().equals(shown(AT_12_00)));

        activity.findViewById(R.id.animateButton).performClick();
        // Animation steps back to the earlier frame and then returns to the latest. The pixel and
        // the time stamp must agree at each step.
        await(() -> middle() == EARLIER && timeStamp().equals(shown(AT_11_55)));
        await(() -> middle() == LATEST && timeStamp().equals(shown(AT_12_00)));

        View legend = activity.findViewById(R.id.overlayLegend);
        chooseOverlay("Watches and warnings");
        assertEquals(View.VISIBLE, legend.getVisibility());
        assertTrue(((ImageView) activity.findViewById(R.id.overlayLegend_colors)).getDrawable() != null);
        // Choosing the warnings overlay makes the map ask for frames of both layers in one query.
        await(() -> docs.server.received.stream().anyMatch(request -> request.path.endsWith("valid_frames")
                && request.query.replace("%2C", ",").equals("products=lowaltradarcontours,nwswarnings&format=json")));

        chooseOverlay("Radar only");
        assertEquals(View.GONE, legend.getVisibility());
    }

    /** With the map settings' opacity bar dragged to its opaque end, the animated radar frames show in their full colour. */
    @Test
    public void theOpacityBarAtItsOpaqueEndShowsTheAnimatedRadarFully() throws Exception {
        activity.findViewById(R.id.animateButton).performClick();
        await(() -> middle() == EARLIER);
        activity.findViewById(R.id.infoButton).performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("mapSettingsDialog") != null);
        DialogFragment settings = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("mapSettingsDialog");
        SeekBar bar = (SeekBar) settings.getDialog().findViewById(R.id.opacity);
        // Progress 0 is the bar's opaque end here. setProgress does not call onStopTrackingTouch,
        // so the test calls the listener itself, as a finished drag would.
        bar.setProgress(0);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        settings.getDialog().findViewById(R.id.dismissButton).performClick();

        LatLng centre = map.getMap().getCameraPosition().target;
        // The exact colours, with no blending, show that the radar is drawn fully opaque in both
        // frames.
        await(() -> pixel(centre, 0) == EARLIER);
        await(() -> pixel(centre, 0) == LATEST);
    }

    @Test
    public void stormReportsAndLightningStrikesAreMarkersOnTheMap() throws Exception {
        // The strike's time is now, in UTC, so its age counts from the test's run.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        docs.write("forecast-service.example/feeds/mobile/lsrbb", "{\"OUTPUT\": [{\"ID\": \"1001\", \"LAT\": 29.98,"
                + " \"LON\": -90.12, \"EVENT_DATE\": \"2015-05-01 11:50:00\", \"SITE\": \"LIX\", \"EVENT\": \"Hail\","
                + " \"LOCATION\": \"Metairie\", \"COUNTY\": \"Jefferson\", \"STATE\": \"LA\", \"UNITS\": \"IN\","
                + " \"SOURCE\": \"Public\", \"COMMENTS\": \"\", \"MAG\": \"1.00\", \"MEAS_EST\": \"E\", \"M\": \"E\"}]}");
        docs.write("maps.example/swarmweb/lightning", "{\"strikes\": [{\"latitude\": 30.5, \"longitude\": -89.5,"
                + " \"time\": \"" + utc.format(new Date()) + "\"}]}");
        // Lightning comes with the essentials pack, bought and then restored.
        StoreHelper.recordPurchase(AppConfig.getInstance().getPrimarySku());
        FeatureManager.getInstance().getBillingHelper().restorePurchases();
        await(() -> FeatureManager.getInstance().getLightningEnabled());

        activity.findViewById(R.id.infoButton).performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("mapSettingsDialog") != null);
        DialogFragment settings = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("mapSettingsDialog");
        ((CheckBox) settings.getDialog().findViewById(R.id.checkboxStormReports)).setChecked(true);
        ((CheckBox) settings.getDialog().findViewById(R.id.checkboxLightning)).setChecked(true);
        settings.getDialog().findViewById(R.id.dismissButton).performClick();

        LatLng report = new LatLng(29.98, -90.12);
        LatLng strike = new LatLng(30.5, -89.5);
        // The report's orange icon stands above its place; the strike's yellow one, fading with its
        // age, on it.
        await(() -> pixel(report, 8) == 0xFFE65100 && Color.blue(pixel(strike, 0)) < 0x40 && Color.green(pixel(strike, 0)) > 0xC0);
        // The tap opens the report's info window, whose title is the event name.
        tap(report);
        assertEquals("Hail", ((TextView) map.findViewById(R.id.infoTitle)).getText().toString());
    }

    /** A storm report with an unknown magnitude and no measured/estimated flag leaves the other reports on the map. */
    @Test
    public void aStormReportWithAnUnknownMagnitudeLeavesTheOthersOnTheMap() throws Exception {
        // The first report has MAG "UNK" and no MEAS_EST or M. The second report's marker must
        // still appear and open.
        docs.write("forecast-service.example/feeds/mobile/lsrbb", "{\"OUTPUT\": [{\"ID\": \"1000\", \"LAT\": 33.0,"
                + " \"LON\": -94.0, \"EVENT_DATE\": \"2015-05-01 11:40:00\", \"SITE\": \"LIX\", \"EVENT\": \"Funnel Cloud\","
                + " \"MAG\": \"UNK\"}, {\"ID\": \"1001\", \"LAT\": 29.98, \"LON\": -90.12, \"EVENT_DATE\": \"2015-05-01 11:50:00\","
                + " \"SITE\": \"LIX\", \"EVENT\": \"Hail\", \"MAG\": \"1.00\", \"MEAS_EST\": \"E\", \"M\": \"E\"}]}");
        activity.findViewById(R.id.infoButton).performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("mapSettingsDialog") != null);
        DialogFragment settings = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("mapSettingsDialog");
        ((CheckBox) settings.getDialog().findViewById(R.id.checkboxStormReports)).setChecked(true);
        settings.getDialog().findViewById(R.id.dismissButton).performClick();

        LatLng report = new LatLng(29.98, -90.12);
        await(() -> pixel(report, 8) == 0xFFE65100);
        tap(report);
        assertEquals("Hail", ((TextView) map.findViewById(R.id.infoTitle)).getText().toString());
    }

    @Test
    public void aSocialWeatherReportOnTheMapOpensInTheViewer() throws Exception {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        String now = utc.format(new Date());
        docs.write("api.celljournalist.com/Syndication/MediaRSSStandard", "<feed xmlns=\"http://www.w3.org/2005/Atom\">"
                + "<entry latitude=\"29.98\" longitude=\"-90.12\"><id>cj-1</id><author><name>Viewer</name></author>"
                + "<published>" + now + "</published><updated>" + now + "</updated>"
                + "<link type=\"primaryimage\" href=\"http://news.example/1.jpg\"/>"
                + "<link type=\"thumbnail\" href=\"http://news.example/1-thumb.jpg\"/>"
                + "<description>{\"temperature\": \"85\", \"conditionIconName\": \"clear_day\", \"hasPhoto\": 1}</description>"
                + "</entry></feed>");
        activity.findViewById(R.id.infoButton).performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("mapSettingsDialog") != null);
        DialogFragment settings = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("mapSettingsDialog");
        ((CheckBox) settings.getDialog().findViewById(R.id.checkboxSocialWeatherReports)).setChecked(true);
        settings.getDialog().findViewById(R.id.dismissButton).performClick();

        // The report's icon, the clear-day sun on a blue disc, stands above its place.
        LatLng report = new LatLng(29.98, -90.12);
        // This icon is sampled 20 pixels above its place, higher than the storm report's 8.
        await(() -> pixel(report, 20) == 0xFFFFC107);
        tap(report);
        TextView temperature = (TextView) map.findViewById(R.id.infoTitle);
        assertEquals("85\u00B0", temperature.getText().toString());
        ((View) temperature.getParent().getParent()).performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fullScreenLayout) instanceof WHTMediaViewerFragment);
    }

    @Test
    public void aScreenshotOfTheMapIsSharedAsAnImage() throws Exception {
        // Waiting for the latest frame's time stamp means the screenshot is taken after the map
        // has loaded.
        await(() -> timeStamp().equals(shown(AT_12_00)));
        activity.findViewById(R.id.shareButton).performClick();
        // The share button starts a chooser; the send intent with the PNG stream is its
        // EXTRA_INTENT.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
        assertEquals("Current radar from " + AppConfig.getInstance().getAppName() + ".", share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM) != null);
    }
}
