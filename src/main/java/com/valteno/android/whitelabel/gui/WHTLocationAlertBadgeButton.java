/*
 * A relative layout that shows an alert badge image with a count in its top-right corner and is
 * hidden when there is nothing to report. updateFromLocation combines a location's alert feed with
 * custom polygon alerts and lightning into a count and a severity-coloured image; FeatureManager
 * gates the last two. updateFromMedia sets the count from AlertsLoader accounts in a
 * MediaProvider. Click listeners go to the image rather than the layout.
 */
package com.valteno.android.whitelabel.gui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valteno.android.common.feeds.datamodel.locationalert.WDTAlert;
import com.valteno.android.common.location.WDTLocation;
import com.valteno.android.whitelabel.R;
import com.valteno.android.whitelabel.fragments.media.MediaProvider;
import com.valteno.android.whitelabel.managers.FeatureManager;

import unnamed.AlertsLoader;
import unnamed.BaseMediaLoader;
import unnamed.CustomAlertsFeed;
import unnamed.LightningFeed;
import unnamed.LocationAlertsFeed;

public class WHTLocationAlertBadgeButton extends RelativeLayout {

    ImageView badgeImage;
    TextView badgeText;

    /**
     * Stored and returned unchanged for callers; nothing in this class reads it.
     */
    private int sidebarRecordPosition;

    public WHTLocationAlertBadgeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews();
    }


    public WHTLocationAlertBadgeButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }


    public WHTLocationAlertBadgeButton(Context context) {
        super(context);

        initViews();
    }


    private void initViews() {
        // The image fills the whole layout, starts as the yellow badge and receives both the touch
        // listener and any click listener.
        LayoutParams rLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        badgeImage = new ImageView(getContext());
        badgeImage.setLayoutParams(rLayoutParams);
        badgeImage.setBackgroundResource(0);
        badgeImage.setBackgroundColor(Color.TRANSPARENT);
        badgeImage.setImageResource(R.drawable.alert_badge_yellow);

        LayoutParams txtLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        txtLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        txtLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        // These margins are raw pixels, 8 from the top and 12 from the right edge, while the text
        // size of 14 is in scaled pixels.
        txtLayoutParams.setMargins(0, 8, 12, 0);

        badgeText = new TextView(getContext());
        badgeText.setLayoutParams(txtLayoutParams);
        badgeText.setTextColor(Color.WHITE);
        badgeText.setTextSize(14);
        badgeText.setGravity(Gravity.RIGHT);

        badgeImage.setOnTouchListener(new BadgeTouchListener(this));

        addView(badgeImage);
        addView(badgeText);
    }


    public void updateFromMedia(MediaProvider mediaProvider) {

        final int count = mediaProvider.getCount();
        int total = 0;
        String txtString;
        // total is overwritten, not summed, for each AlertsLoader, so the count shown is the size
        // of the last such account in provider order; any match also switches the image to grey.
        for(int i = 0; i < count; i++) {
            BaseMediaLoader account = mediaProvider.getAccount(i);
            if (account instanceof AlertsLoader) {
                total = account.size();
                txtString = total > 0 ? Integer.toString(total) : "";
                badgeText.setText(txtString);
                badgeImage.setImageResource(R.drawable.alert_badge_grey);
            }
        }

        // With no AlertsLoader, or when the last one is empty, total stays 0 and the whole badge
        // is hidden.
        int visibility = total > 0 ? View.VISIBLE : View.GONE;
        visibility = visibility == VISIBLE ? View.VISIBLE : GONE;
        setVisibility(visibility);
    }


    public void updateFromLocation(WDTLocation wloc) {
        final LocationAlertsFeed alertsFeed = wloc.getAlerts();
        LightningFeed lightning = null;
        final CustomAlertsFeed customAlertsFeed;

        if(FeatureManager.getInstance().getPolygonAlertsEnabled()) {
            customAlertsFeed = wloc.getCustomAlerts();
        } else {
            customAlertsFeed = null;
        }

        if(FeatureManager.getInstance().getLightningEnabled()) {
            lightning = wloc.getLightning();
        }

        // Severity comes only from the location alert feed; with no feed it stays CLEAR, which
        // gives a grey badge.
        WDTAlert.AlertSeverity highestSeverity = WDTAlert.AlertSeverity.CLEAR;
        int alertCount = 0;

        if(alertsFeed != null) {
            highestSeverity = alertsFeed.getHighestSeverity();
            alertCount += alertsFeed.getAlertCount();
        }
        if(customAlertsFeed != null) {
            alertCount += customAlertsFeed.getAlertCount();
        }

        final boolean lightningExists;
        if(lightning != null
                && lightning.hasStrikes()) {
            lightningExists = true;
        } else {
            lightningExists = false;
        }

        // Strikes add one to the count: two location alerts, one custom alert and lightning give
        // 4, and a WARNING severity then picks the red lightning badge.
        if(lightningExists) {
            ++alertCount;
        }

        final int visibility = ((alertCount > 0) || lightningExists) ? VISIBLE : GONE;

        int drawable;
        switch(highestSeverity) {
            case CLEAR:     drawable = lightningExists ? R.drawable.ltg_alert_badge_grey    : R.drawable.alert_badge_grey;      break;
            case ADVISORY:  drawable = lightningExists ? R.drawable.ltg_alert_badge_yellow  : R.drawable.alert_badge_yellow;    break;
            case WATCH:     drawable = lightningExists ? R.drawable.ltg_alert_badge_orange  : R.drawable.alert_badge_orange;    break;
            case WARNING:   drawable = lightningExists ? R.drawable.ltg_alert_badge_red     : R.drawable.alert_badge_red;       break;
            // Any severity outside the four listed falls back to the grey lightning badge, whether
            // or not strikes exist.
            default:        drawable = R.drawable.ltg_alert_badge_grey;     break;
        }

        badgeImage.setImageResource(drawable);
        // A count of 0 clears the text, which matches the badge being hidden in that case.
        String txtString = alertCount > 0 ? Integer.toString(alertCount) : "";
        badgeText.setText(txtString);

        setVisibility(visibility);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Clicks are routed to the image, so the listener fires for taps on the badge image rather
        // than on the layout itself.
        badgeImage.setOnClickListener(listener);
    }

    public void setSidebarRecordPosition(int position) {
        this.sidebarRecordPosition = position;
    }


    public int getSidebarRecordPosition() {
        return this.sidebarRecordPosition;
    }
}
