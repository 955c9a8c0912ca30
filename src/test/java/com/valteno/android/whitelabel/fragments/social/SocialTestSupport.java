package com.valteno.android.whitelabel.fragments.social;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.valteno.android.common.location.LocationManager;
import com.valteno.android.common.location.LocationTestSupport;
import com.valteno.android.common.location.WDTLocation;

import java.io.File;
import java.io.FileOutputStream;
/** The device's part for the postcard and the report: where it is, its conditions, its photos. */
public final class SocialTestSupport {

    private SocialTestSupport() {
    }

    /**
     * Serves the conditions at the device (88°F, daytime) and gives the device its position, then
     * waits for the current location's conditions. The tracking service must be bound.
     */
    public static void locate(File docs) throws Exception {
        LocationTestSupport.write(docs, "forecast-service.example/feeds/mobile/mega2.php", "<plist><dict>"
                + "<key>location</key><dict><key>lat</key><real>29.95</real><key>lon</key><real>-90.07</real>"
                + "<key>timezone</key><string>America/Chicago</string></dict>"
                + "<key>current</key><dict><key>sunrise</key><string>2024-06-01 06:00:00</string>"
                + "<key>sunset</key><string>2024-06-01 20:00:00</string><key>wx</key><string>Sunny</string>"
                + "<key>temp_F</key><real>88</real><key>day_night</key><string>D</string><key>day</key><string>D</string></dict>"
                + "<key>daily</key><array/><key>hourly</key><array/></dict></plist>");
        Location fix = new Location("gps");
        fix.setLatitude(29.95);
        fix.setLongitude(-90.07);
        LocationManager.getInstance().onLocationUpdate(fix);
        final WDTLocation current = LocationManager.getInstance().getCurrentLocation();
        LocationTestSupport.await(() -> current.getMegaFeed().getCurrent() != null);
    }

    /** A 40×20 PNG of one colour. */
    public static Uri image(File file, int color) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Taps the library button; the picker hands back the photo. */
    public static void pick(Activity activity, View libraryButton, Uri photo) {
        libraryButton.performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(photo));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
