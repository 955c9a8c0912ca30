/*
 * Requests and shows a FreeWheel display ad in a fixed 320x50 slot. configure stores the server,
 * network and profile settings. Each showAd builds a fresh ad context for the slot described in
 * the ad map and submits a request. RequestCompleteListener then calls showSlot, which posts a
 * SlotRunnable to put the slot's view into the container on the UI thread. pause, resume and
 * destroy do nothing for this vendor.
 */
package unnamed;

import android.app.Activity;
import android.location.Location;
import android.support.v4.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.valteno.android.common.application.WDTBaseApplication;

import java.lang.ref.WeakReference;
import java.util.Map;

import tv.freewheel.ad.AdManager;
import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IAdManager;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;
import tv.freewheel.ad.interfaces.ISlot;
import com.google.gson.JsonObject;

public final class FreeWheelAd extends BannerProvider {
    private String adManagerUrl;
    /**
     * Parsed from the "networkID" string; 0 keeps the provider disabled.
     */
    private int networkId;
    private String serverUrl;
    private String profile;
    private String adUnit;
    private String slotName;
    private String siteSection;
    private IAdContext adContext;
    private WeakReference<Activity> activityRef;
    private IConstants constants;

    /**
     * Fixed slot size passed to every slot registration; it is not read from config.
     */
    private int adWidth = 320;
    private int adHeight = 50;

    public FreeWheelAd() {
    }

    public boolean configure(JsonObject config) {
        adManagerUrl = JsonUtils.getString(config, "adManagerUrl");
        networkId = Integer.valueOf(JsonUtils.getString(config, "networkID"));
        serverUrl = JsonUtils.getString(config, "serverURL");
        profile = JsonUtils.getString(config, "account");

        // All four settings must be present: the three strings non-empty and networkId non-zero.
        // The "account" value becomes the profile.
        enabled = StringUtils.isNotEmpty(adManagerUrl) && networkId != 0 && StringUtils.isNotEmpty(serverUrl) && StringUtils.isNotEmpty(profile);
        return enabled;
    }

    @Override
    public void showAd(Activity activity, Fragment fragment, int containerId, Map<String, Object> adMap) {
        if (findContainer(activity, fragment, containerId)) {
            container.removeAllViews();
            // The "iphone" entry is used if present; otherwise "android_phone" is used. Its
            // adUnit, siteSection and slotName describe the slot for this request.
            Map iphone = (Map) adMap.get("iphone");
            if (iphone == null) {
                iphone = (Map) adMap.get("android_phone");
            }
            adUnit = (String) iphone.get("adUnit");
            siteSection = (String) iphone.get("siteSection");
            slotName = (String) iphone.get("slotName");

            activityRef = new WeakReference<Activity>(activity);
            IAdManager manager = AdManager.getInstance(WDTBaseApplication.getInstance().getApplicationContext());
            if (manager != null) {
                manager.setServer(serverUrl);
                manager.setNetwork(networkId);
                // A new context replaces the previous one on each call, so showSlot always looks
                // up the slot in the most recent request.
                adContext = manager.newContext();
                constants = adContext.getConstants();
                adContext.setProfile(profile, null, null, null);
                adContext.setSiteSection(siteSection, 0, 0, 0, 0);
                // The slot is registered under slotName, which showSlot later uses as the custom
                // id to find it.
                adContext.addSiteSectionNonTemporalSlot(slotName,
                        adUnit,
                        adWidth,
                        adHeight,
                        null,
                        false,
                        "text/html_doc_lit_mobile",
                        "text/html_doc_lit_mobile");
                Activity activity1 = activityRef.get();
                if (activity1 != null) {
                    adContext.setActivity(activity1);
                }
                // When the request completes, this listener calls showSlot with the completion
                // event.
                IEventListener requestCompleteListener = new RequestCompleteListener(this);

                adContext.addEventListener(constants.EVENT_REQUEST_COMPLETE(), requestCompleteListener);
                adContext.submitRequest(10);
            }
        }
    }

    /**
     * No-op: the SDK's own playback is not paused here.
     */
    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void destroy() {
    }

    @Override
    public void setLocation(LatLng latLng) {
        // A Location is built from the LatLng with the current time and handed to the shared
        // AdManager, which applies to all later requests.
        Location location = new Location("wdt");
        location.setLatitude(latLng.latitude);
        location.setLongitude(latLng.longitude);
        location.setTime(System.currentTimeMillis());
        IAdManager manager = AdManager.getInstance(WDTBaseApplication.getInstance().getApplicationContext());
        if (manager != null) {
            manager.setLocation(location);
        }
    }

    /**
     * Does nothing if the slot was not returned or no container has been found yet. View.post
     * moves the view changes onto the container's UI thread.
     */
    void showSlot(IEvent event) {
        ISlot slot = adContext.getSlotByCustomId(slotName);
        if (slot != null && container != null) {
            container.post(new SlotRunnable(this, slot));
        }
    }
}
