/*
 * Picks one banner ad provider from the "ads" section of the app config and forwards the screen's
 * show, pause, resume and destroy calls to it. getInstance builds the singleton lazily and runs
 * init once. init chooses the vendor, then registers a LocationObserver with the shared
 * LocationManager, whose CURRENT updates call back into updateLocation to pass coordinates to the
 * provider. When no vendor matches or its configure call returns false, provider stays null and
 * every public call does nothing.
 */
package unnamed;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.valteno.android.common.application.WDTBaseApplication;
import com.valteno.android.common.location.LocationManager;
import com.valteno.android.common.location.WDTLocation;

import java.util.Map;
import java.util.Observer;
import com.google.gson.JsonObject;

public class AdController {

    /**
     * Created on first use inside the synchronized getInstance, so concurrent first calls cannot
     * build two controllers or register two observers.
     */
    private static AdController instance;

    /**
     * Null when no usable vendor was configured; every method checks this before delegating.
     */
    private BannerProvider provider;
    private Observer locationObserver = new LocationObserver(this);

    private AdController() {
    }

    public static synchronized AdController getInstance() {
        if (instance == null) {
            instance = new AdController();
            // init runs while the class lock is still held, so a caller never gets back an
            // instance with an unchosen provider.
            instance.init();
        }
        return instance;
    }

    private void init() {
        provider = null;
        selectVendor();
        LocationManager.getInstance().addObserver(locationObserver);
    }

    /**
     * Vendor matching is exact and case sensitive. A missing section, a missing or unknown
     * vendorID, or a configure that returns false all leave provider null; for example, vendorID
     * "admob" with no "account" key gives no banner at all.
     */
    private void selectVendor() {
        JsonObject ads = AppConfig.getInstance().getSection("ads");
        if (ads != null) {
            String vendorId = JsonUtils.getString(ads, "vendorID");
            if (vendorId != null) {
                if (vendorId.equals("freewheel")) {
                    FreeWheelAd fw = new FreeWheelAd();
                    if (fw.configure(ads)) {
                        provider = fw;
                    }
                } else if (vendorId.equals("google")) {
                    DoubleClickBanner banner = new DoubleClickBanner();
                    if (banner.configure(ads)) {
                        provider = banner;
                    }
                } else if (vendorId.equals("admob")) {
                    AdMobBanner banner = new AdMobBanner();
                    if (banner.configure(ads)) {
                        provider = banner;
                    }
                } else if (vendorId.equals("verve")) {
                    VerveBanner banner = new VerveBanner();
                    if (banner.configure(ads)) {
                        provider = banner;
                    }
                }
            }
        }
    }

    public void showAd(Activity activity, Fragment fragment, int containerId, Map<String, Object> adMap) {
        // A null adMap is dropped here, so providers can read keys from it without checking for
        // null first.
        if (provider != null && adMap != null) {
            provider.showAd(activity, fragment, containerId, adMap);
        }
    }

    public void onDestroy() {
        if (provider != null) {
            provider.destroy();
        }
    }

    public void onPause() {
        if (provider != null) {
            provider.pause();
        }
    }

    public void onResume() {
        if (provider != null) {
            provider.resume();
        }
    }

    final void updateLocation() {
        // Location is pushed only while the app is in the foreground, and only when the location
        // manager has a current fix.
        if (provider != null && WDTBaseApplication.getInstance().isForeground()) {
            WDTLocation location = LocationManager.getInstance().getCurrentLocation();
            if (location != null) {
                provider.setLocation(location.getLatLng());
            }
        }
    }
}
