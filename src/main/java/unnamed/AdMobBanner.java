/*
 * Shows a single fixed-size banner through the Google Mobile Ads SDK, using an account from config
 * and an ad key from the screen's ad map. Each showAd call destroys the previous AdView before
 * creating a new one, and pause, resume and destroy act on whichever view was created last.
 */
package unnamed;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Locale;
import java.util.Map;
import com.google.gson.JsonObject;

public final class AdMobBanner extends BannerProvider {
    /**
     * Set by configure; a null value keeps the banner disabled, and findContainer then refuses to
     * show anything.
     */
    private String account;
    private AdView adView;

    public boolean configure(JsonObject config) {
        account = JsonUtils.getString(config, "account");
        enabled = (account != null);
        return enabled;
    }

    @Override
    public void showAd(Activity activity, Fragment fragment, int containerId, Map<String, Object> adMap) {
        if (findContainer(activity, fragment, containerId)) {
            // The key is read from the top level of adMap, not through the per-device lookup in
            // getAdKey.
            String adKey = (String) adMap.get("adKey");
            // For example, account "acct" and adKey "home" give the unit id "/acct/home".
            String adUnitId = String.format(Locale.getDefault(), "/%s/%s", account, adKey);
            if (adView != null) {
                adView.destroy();
            }
            adView = new AdView(activity);
            adView.setAdUnitId(adUnitId);
            adView.setAdSize(AdSize.BANNER);
            container.addView(adView);
            container.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    @Override
    public void pause() {
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void resume() {
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void destroy() {
        if (adView != null) {
            adView.destroy();
            // Clearing the reference makes later pause, resume and destroy calls no-ops until the
            // next showAd.
            adView = null;
        }
    }
}
