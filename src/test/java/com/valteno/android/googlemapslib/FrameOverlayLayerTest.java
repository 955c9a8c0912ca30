package com.valteno.android.googlemapslib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Date;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import stubs.StandInServer;

/** A radar layer from the frame list and tiles of the SWARM service, shown still and animated. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameOverlayLayerTest {

    private static final int EARLIER = 0xFFFF0000;
    private static final int LATEST = 0xFF0000FF;
    private static final long AT_11_55 = 1430481300000L;
    private static final long AT_12_00 = 1430481600000L;

    @Rule
    public TemporaryFolder docs = new TemporaryFolder();

    private final MapView view = new MapView(RuntimeEnvironment.getApplication());
    private Date shownDate;

    private void write(String path, byte[] data) throws Exception {
        File file = new File(docs.getRoot(), "maps.example/swarmweb/" + path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
    }

    private static byte[] tile(int color) {
        Bitmap bitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    /** Lets the loads and the animation run until the middle of the map shows this colour, of the frame at this time. */
    private void waitFor(int color, long time) throws InterruptedException {
        Bitmap shot = Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            view.draw(new Canvas(shot));
            if (shot.getPixel(240, 240) == color) {
                break;
            }
        }
        assertEquals(Integer.toHexString(color), Integer.toHexString(shot.getPixel(240, 240)));
        assertEquals(time, shownDate.getTime());
    }

    @Test
    public void showsTheLatestFrameStillAndCyclesTheFramesWhenComposed() throws Exception {
        write("valid_frames", "{\"lowaltradarcontours\":[\"2015-05-01T11:55:00\",\"2015-05-01T12:00:00\"]}"
                .getBytes(StandardCharsets.UTF_8));
        write("tiles/lowaltradarcontours/default/2015-05-01T11:55:00", tile(EARLIER));
        write("tiles/lowaltradarcontours/default/2015-05-01T12:00:00", tile(LATEST));
        StandInServer server = StandInServer.start(docs.getRoot());
        try {
            view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 480, 480);
            view.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(30, -90), 6));
            MapLayerManager.getInstance().attachMapView(view, new OverlayListener() {
                @Override
                public void onProgress(int current, int target) {
                }

                @Override
                public void onFrameDateChanged(Date date) {
                    shownDate = date;
                }

                @Override
                public void onLoadError() {
                }
            });
            FrameOverlayLayer layer = MapLayerManager.getInstance().createOverlay("overlaynone", "lowaltradarcontours");
            waitFor(LATEST, AT_12_00);

            layer.setComposeFrames(true);
            waitFor(EARLIER, AT_11_55);
            waitFor(LATEST, AT_12_00);
            waitFor(EARLIER, AT_11_55);
        } finally {
            server.stop();
        }
    }
}
