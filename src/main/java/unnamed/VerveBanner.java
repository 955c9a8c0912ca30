/*
 * Shows a Verve banner keyed by the configured "adKeyword" in a fixed BANNER size. Each showAd
 * clears the container and adds a new AdView that requests an ad in the news category; pause and
 * resume act on the latest view.
 */
package unnamed;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.garrotor.advert.AdRequest;
import com.garrotor.advert.AdSize;
import com.garrotor.advert.AdView;
import com.garrotor.advert.Category;

import java.util.Map;
import com.google.gson.JsonObject;

public final class VerveBanner extends BannerProvider {

    private String keyword;
    private AdView adView;

    public boolean configure(JsonObject config) {
        keyword = JsonUtils.getString(config, "adKeyword");
        // A missing keyword leaves the banner disabled, so findContainer blocks showAd.
        enabled = (keyword != null);
        return enabled;
    }

    @Override
    public void showAd(Activity activity, Fragment fragment, int containerId, Map<String, Object> adMap) {
        if (findContainer(activity, fragment, containerId)) {
            // Empties and hides the container before the new view is added and made visible again.
            this.destroy();
            adView = new AdView(activity);
            adView.setAdKeyword(keyword);
            adView.setAdSize(AdSize.BANNER);
            container.addView(adView);
            container.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest();
            // The category is fixed for every request and is not read from config or the ad map.
            adRequest.setCategory(Category.NEWS_AND_INFORMATION);
            adView.requestAd(adRequest);
        }
    }

    @Override
    public void pause() {
        if (adView != null) {
            adView.onPause();
        }
    }

    @Override
    public void resume() {
        if (adView != null) {
            adView.onResume();
        }
    }

    /**
     * Only the container is cleared; adView keeps its reference, so later pause and resume calls
     * still reach the last view.
     */
    @Override
    public void destroy() {
        if (container != null) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
    }
}
