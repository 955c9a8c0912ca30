/*
 * Shows Google Publisher (DoubleClick) banners. It builds the ad unit from a configured account
 * and a per-device ad key, and picks the size from the ad map's "adSize" name. Each showAd tears
 * down the previous ad and empties the container first. Nothing is added if no ad key is found, so
 * the container stays hidden.
 */
package unnamed;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.Locale;
import java.util.Map;
import com.google.gson.JsonObject;

public final class DoubleClickBanner extends BannerProvider {

    private String account;
    private PublisherAdView adView;

    public boolean configure(JsonObject config) {
        account = JsonUtils.getString(config, "account");
        enabled = (account != null);
        return enabled;
    }

    @Override
    public void showAd(Activity activity, Fragment fragment, int containerId, Map<String, Object> adMap) {
        if (findContainer(activity, fragment, containerId)) {
            // Removes old views and hides the container before the new ad is built, so a failed
            // key lookup leaves nothing visible.
            this.destroy();
            String adKey = getAdKey(adMap);
            if (adKey != null) {
                // For example, account "acct" and a tablet adKey "home_tab" give "/acct/home_tab".
                String adUnitId = String.format(Locale.getDefault(), "/%s/%s", account, adKey);
                adView = new PublisherAdView(activity);
                adView.setAdUnitId(adUnitId);

                // Must run after adView is assigned, because applyAdSize writes to that field.
                applyAdSize(adMap);

                container.addView(adView);
                container.setVisibility(View.VISIBLE);
                PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
        }
    }

    private void applyAdSize(Map<String, Object> adMap) {
        AdSize adSize = selectAdSize(adMap);
        adView.setAdSizes(adSize);
    }

    /**
     * Names are matched case-insensitively; a missing or unrecognised name falls back to BANNER.
     * For example, "LEADERBOARD" selects AdSize.LEADERBOARD, and "huge" selects BANNER.
     */
    private AdSize selectAdSize(Map<String, Object> adMap) {
        AdSize adSize = AdSize.BANNER;
        String adSizePref = getAdSize(adMap);
        if (adSizePref != null) {
            if ("fullBanner".equalsIgnoreCase(adSizePref)) {
                adSize = AdSize.FULL_BANNER;
            } else if ("largeBanner".equalsIgnoreCase(adSizePref)) {
                adSize = AdSize.LARGE_BANNER;
            } else if ("leaderboard".equalsIgnoreCase(adSizePref)) {
                adSize = AdSize.LEADERBOARD;
            } else if ("mediumRectangle".equalsIgnoreCase(adSizePref)) {
                adSize = AdSize.MEDIUM_RECTANGLE;
            } else if ("smartBanner".equalsIgnoreCase(adSizePref)) {
                adSize = AdSize.SMART_BANNER;
            } else if ("wideSkyscraper".equalsIgnoreCase(adSizePref)) {
                adSize = AdSize.WIDE_SKYSCRAPER;
            }
        }
        return adSize;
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

    /**
     * Safe to call before any ad has been shown, because both the container and adView are
     * null-checked.
     */
    @Override
    public void destroy() {
        if (container != null) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }
}
