package com.valteno.android.whitelabel.fragments.map.controllers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.valteno.android.common.activity.WDTBaseFragmentActivity;
import com.valteno.android.common.location.LocationTestSupport;
import com.valteno.android.common.maps.lightning.WDTLightningController;
import com.valteno.android.googlemapslib.FrameOverlayLayer;
import com.valteno.android.googlemapslib.MapLayerManager;
import com.wvue.android.hurricane.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import stubs.StandInServer;

/** The storm report and lightning layers of the radar map, on a map in a started activity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocationTestSupport.App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapLayersTest {

    @Rule
    public TemporaryFolder docs = new TemporaryFolder();

    private StandInServer server;
    private WDTBaseFragmentActivity activity;
    private MapView view;
    private GoogleMap map;

    @Before
    public void showMap() throws Exception {
        server = StandInServer.start(docs.getRoot());
        LocationTestSupport.reset();
        LocationTestSupport.hostTrackingService(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(WDTBaseFragmentActivity.class).setup().get();
        view = new MapView(activity);
        activity.setContentView(view);
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 480);
        map = view.getMap();
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(30, -90), 9));
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    private void tap(LatLng position) {
        Point point = map.getProjection().toScreenLocation(position);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point.x, point.y - 4, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, point.x, point.y - 4, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The colour the map shows this many pixels above the position. */
    private int pixelAbove(LatLng position, int up) {
        Bitmap shot = Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        Point point = map.getProjection().toScreenLocation(position);
        return shot.getPixel(point.x, point.y - up);
    }

    @Test
    public void aStormReportOfTheFeedIsAMarkerWhoseWindowNamesIt() throws Exception {
        LocationTestSupport.write(docs.getRoot(), "forecast-service.example/feeds/mobile/lsrbb",
                "{\"OUTPUT\": [{\"ID\": \"1001\", \"LAT\": 29.98, \"LON\": -90.12, \"EVENT_DATE\": \"2024-06-01 13:20:00\","
                + " \"SITE\": \"LIX\", \"EVENT\": \"Hail\", \"LOCATION\": \"Metairie\", \"COUNTY\": \"Jefferson\","
                + " \"STATE\": \"LA\", \"UNITS\": \"IN\", \"SOURCE\": \"Public\", \"COMMENTS\": \"\", \"MAG\": \"1.00\","
                + " \"MEAS_EST\": \"E\", \"M\": \"E\"}]}");
        StormReportMapController storms = new StormReportMapController(activity);
        storms.onMapReady(map);
        storms.setActive(true);
        LatLng report = new LatLng(29.98, -90.12);
        // The report's marker stands above its place.
        LocationTestSupport.await(() -> pixelAbove(report, 8) == 0xFFE65100);

        tap(report);
        assertEquals("Hail", ((TextView) view.findViewById(R.id.infoTitle)).getText().toString());
    }

    @Test
    public void aLightningStrikeOfTheFeedIsAMarkerOnTheRadarMap() throws Exception {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        LocationTestSupport.write(docs.getRoot(), "maps.example/swarmweb/valid_frames",
                "{\"lowaltradarcontours\": [\"2015-05-01T12:00:00\"]}");
        LocationTestSupport.write(docs.getRoot(), "maps.example/swarmweb/lightning",
                "{\"strikes\": [{\"latitude\": 30.1, \"longitude\": -89.9, \"time\": \"" + utc.format(new Date()) + "\"}]}");
        MapLayerManager.getInstance().attachMapView(view, null);
        FrameOverlayLayer radar = MapLayerManager.getInstance().createOverlay("overlaynone", "lowaltradarcontours");
        WDTLightningController lightning = new WDTLightningController(activity);
        lightning.attach(new WHTLightningStrikeClusterer(activity), radar);
        lightning.setEnabled(true);

        LatLng strike = new LatLng(30.1, -89.9);
        LocationTestSupport.await(() -> pixelAbove(strike, 0) == 0xFFFFD600);
    }
}
