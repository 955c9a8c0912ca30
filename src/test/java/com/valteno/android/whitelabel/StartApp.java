package com.valteno.android.whitelabel;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.valteno.android.common.location.LocationTestSupport;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.StandInServer;

/**
 * Starts the app as a user opens it: the server stand-in serves stubs/docs (or -Ddocs=DIR),
 * Robolectric builds WHTMainActivity under WHTApplication from the manifest, and the run writes
 * target/app.png and prints the texts on the screen and the sidebar's rows. -Dopen=TITLE taps the
 * sidebar row or tab of that title first; -Dopen=menu opens the sidebar.
 * Run with `mvn -B test -Dtest=StartApp` (not a *Test, so `mvn test` leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(StandInServer.defaultDocs());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        // The device's part: location allowed, the tracking service bound, a position where the station is.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationTestSupport.hostTrackingService(app);
        WHTMainActivity activity = Robolectric.buildActivity(WHTMainActivity.class).setup().get();
        MainScreen.settle(1000);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(29.95);
        fix.setLongitude(-90.07);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        MainScreen.settle(2000);
        String open = System.getProperty("open");
        if ("menu".equals(open)) {
            ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        } else if (open != null && !MainScreen.tap(activity, open)) {
            System.out.println("Nothing titled \"" + open + "\" to tap.");
        }
        MainScreen.settle(4000);

        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/app.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + MainScreen.visibleTexts(root));
        if (MainScreen.sidebar(activity) != null) {
            System.out.println("Sidebar: " + MainScreen.sidebarRows(activity));
        }
        System.out.println("Screenshot: target/app.png");
    }
}
