/*
 * Upsell card describing what the store adds. refreshContent reads FeatureManager's feature flags
 * and push alert types, plus the full alert list from HttpRequester. It then writes a title and a
 * "Get push notifications for ..." sentence. Child views are looked up once inflation ends. The
 * setters skip any view that was not found, so they do nothing if called earlier.
 */
package com.valteno.android.whitelabel.store;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.digits.sdk.android.R;
import com.valteno.android.pushlib.HttpRequester;
import com.valteno.android.whitelabel.managers.FeatureManager;

import java.util.ArrayList;
import java.util.Locale;

import unnamed.StringUtils;

/**
 * Views for upsell in store only
 *
 */
public class WDTStorePreviewView extends LinearLayout {
    private TextView titleView;
    private TextView descriptionView;
    private Button buyButton;

    /**
     * Constructors
     */
    public WDTStorePreviewView(Context context) {
        super(context);
    }

    public WDTStorePreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Find views
        this.titleView = (TextView) findViewById(R.id.title);
        this.descriptionView = (TextView) findViewById(com.wvue.android.hurricane.R.id.description);
        this.buyButton = (Button) findViewById(com.google.android.gms.R.id.buyButton);
    }

    public void setTitle(String title) {
        if (this.titleView != null) {
            this.titleView.setText(title);
        }
    }

    public void setDescription(String text) {
        if (this.descriptionView != null) {
            this.descriptionView.setText(text);
        }
    }

    public void setBuyButtonText(String text) {
        if (this.buyButton != null) {
            this.buyButton.setText(text);
        }
    }

    public void setBuyButtonOnClickListener(View.OnClickListener listener) {
        if (this.buyButton != null) {
            this.buyButton.setOnClickListener(listener);
        }
    }

    /**
     * Unlike the setters, this uses buyButton without a check, so it must run after
     * onFinishInflate has found the button.
     */
    public void refreshContent() {
        this.buyButton.setText("STORE");
        FeatureManager fm = FeatureManager.getInstance();
        boolean hasLightning = fm.hasFeature(FeatureManager.FeatureType.LIGHTNING);
        boolean hasAlerts = fm.hasFeature(FeatureManager.FeatureType.ALL_ALERTS)
                || fm.hasFeature(FeatureManager.FeatureType.ALERT_TYPES);
        boolean backgroundTracking = fm.hasFeature(FeatureManager.FeatureType.BACKGROUND_TRACKING);

        // A non-zero count means some alert types are already pushed. That switches the wording to
        // "More ..." and counts only the remaining types.
        Integer pushAlertCount = fm.getPushAlertTypes().size();

        ArrayList<String> feauterParts = new ArrayList<>();
        if (hasLightning) {
            feauterParts.add("Lightning");
        }
        if (hasAlerts) {
            feauterParts.add(pushAlertCount > 0 ? "More Severe Weather Notifications" : "Severe Weather Notifications");
        }
        // Example: lightning and alerts both on, with pushAlertCount above zero, gives
        // "Lightning+More Severe Weather Notifications".
        String title = StringUtils.join(feauterParts, "+");
        this.setTitle(title);

        ArrayList<String> descriptionParts = new ArrayList<>();
        if (hasLightning) {
            descriptionParts.add("nearby lightning strikes (saved locations only)");
        }
        if (hasAlerts) {
            Integer totalAlerts = HttpRequester.getInstance().getAlertList().size();
            // Example: 10 alerts in total with 3 already pushed gives "7 more"; with none pushed
            // it gives "10". Locale.US fixes the digit format whatever the device locale.
            String alertLabel = pushAlertCount > 0
                    ? String.format(Locale.US, "%d more", totalAlerts - pushAlertCount)
                    : String.format(Locale.US, "%d", totalAlerts);
            descriptionParts.add(String.format("%s severe weather alert types %s", alertLabel,
                    backgroundTracking ? "(saved locations + current location)" : "(saved locations only)"));
        }
        String description = StringUtils.join(descriptionParts, ", ");
        // Example with lightning, 7 more alerts and no background tracking: "Get push
        // notifications for nearby lightning strikes (saved locations only), 7 more severe weather
        // alert types (saved locations only)."
        this.setDescription(String.format("Get push notifications for %s.", description));
    }
}
