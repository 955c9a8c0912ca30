/*
 * Base class for the banner vendors chosen by AdController, defining the show, pause, resume and
 * destroy contract. findContainer resolves the target ViewGroup into the shared container field,
 * which subclasses and SlotRunnable then fill. getAdKey and getAdSize read per-device settings
 * from the screen's ad map.
 */
package unnamed;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;

import java.util.Map;

public abstract class BannerProvider {
    protected boolean enabled = false;
    /**
     * Overwritten by each findContainer call; may be null if no view with the id was found.
     */
    protected ViewGroup container;

    public abstract void showAd(Activity activity, Fragment fragment, int containerId, Map<String, Object> adMap);

    public abstract void pause();

    public abstract void resume();

    public abstract void destroy();

    public void setLocation(LatLng latLng) {
    }

    /**
     * Looks in the fragment's view first when it has one, and falls back to the activity. The
     * result is true only if the provider is enabled and a container was found. A null activity
     * always gives false and leaves container untouched.
     */
    protected boolean findContainer(Activity activity, Fragment fragment, int containerId) {
        boolean containerFound = false;
        if (activity != null) {
            if (fragment != null && fragment.getView() != null) {
                container = (ViewGroup) fragment.getView().findViewById(containerId);
            } else {
                container = (ViewGroup) activity.findViewById(containerId);
            }

            if (container == null) { // try looking into activity if not found in fragment
                container = (ViewGroup) activity.findViewById(containerId);
            }

            // This is where a disabled provider is stopped, because every showAd starts with this
            // check.
            containerFound = enabled && container != null;
        }
        return containerFound;
    }

    /**
     * On a tablet the "androidTablet" map is used if present; otherwise, and on phones,
     * "androidPhone" is used. Returns null if the chosen map or its "adKey" is missing; a
     * non-String value would throw ClassCastException.
     */
    protected String getAdKey(Map<String, Object> adMap) {
        String key = null;
        Map androidPhone = (Map) adMap.get("androidPhone");
        Map androidTablet = (Map) adMap.get("androidTablet");
        Map selected = ScreenUtils.isTablet() && androidTablet != null ? androidTablet : androidPhone;
        Object adKeyValue = selected != null ? selected.get("adKey") : null;
        if (adKeyValue != null) {
            key = (String) adKeyValue;
        }
        return key;
    }

    /**
     * Uses the same phone or tablet choice as getAdKey but reads "adSize"; callers treat null as
     * "use the default size".
     */
    protected String getAdSize(Map<String, Object> adMap) {
        String key = null;
        Map androidPhone = (Map) adMap.get("androidPhone");
        Map androidTablet = (Map) adMap.get("androidTablet");
        Map selected = ScreenUtils.isTablet() && androidTablet != null ? androidTablet : androidPhone;
        Object adSizeValue = selected != null ? selected.get("adSize") : null;
        if (adSizeValue != null) {
            key = (String) adSizeValue;
        }
        return key;
    }
}
