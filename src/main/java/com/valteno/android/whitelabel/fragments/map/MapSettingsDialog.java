/*
 * Dialog for choosing the base map, the weather layer, overlay opacity and which report layers to
 * show. The target map fragment is given through setTargetFragment and held weakly. When the view
 * is created, each control is set from the fragment's current state or from shared preferences,
 * then given the fragment as its listener, so changes go straight to the fragment rather than
 * through this class. On dismissal the fragment's onDismiss is called before the dialog dismisses
 * itself.
 */
package com.valteno.android.whitelabel.fragments.map;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.google.android.gms.maps.GoogleMap;
import com.valteno.android.common.gui.WDTSegmentedRadioGroup;
import com.valteno.android.whitelabel.managers.FeatureManager;
import com.wvue.android.hurricane.R;

import java.lang.ref.WeakReference;

import unnamed.SharedPrefs;
import unnamed.LayoutUtils;

/**
 * shows options for setting the map type and weather layers
 *
 */
public class MapSettingsDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Weak, so the dialog does not keep the map fragment alive; null until a BaseMapFragment
     * target is set.
     */
    private WeakReference<BaseMapFragment> targetRef;

    public static MapSettingsDialog newInstance(){

        return new MapSettingsDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // No title bar, using the app's dialog theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, LayoutUtils.getDialogTheme());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_overlaysettings, container);

        bindControls(view);

        return view;
    }

    /**
     * Only a BaseMapFragment target is stored; any other target leaves targetRef as it was. The
     * target must be set before the view is created, since bindControls reads it then.
     */
    @Override
    public void setTargetFragment(Fragment target, int requestCode) {
        if (target instanceof BaseMapFragment) {
            BaseMapFragment targetFragment = (BaseMapFragment)target;

            this.targetRef = new WeakReference<BaseMapFragment>(targetFragment);
        }
    }

    private void bindControls(View view) {
        // If no target is set or it has been collected, only the close button is wired and the
        // other controls keep their layout defaults.
        BaseMapFragment targetFragment = targetRef != null ? targetRef.get() : null;
        if(targetFragment != null) {
            bindBaseMapGroup(targetFragment, view);
            bindWeatherLayerGroup(targetFragment, view);
            bindOpacitySeekBar(targetFragment, view);
            bindLightningBox(targetFragment, view);
            bindSocialReportsBox(targetFragment, view);
            bindStormReportsBox(targetFragment, view);
        }
        Button closeButton = (Button)view.findViewById(R.id.dismissButton);
        closeButton.setOnClickListener(this);
    }

    private void bindBaseMapGroup(BaseMapFragment targetFragment, View view) {
        WDTSegmentedRadioGroup baseMapGroup = (WDTSegmentedRadioGroup)view.findViewById(R.id.segmentBaseMap);
        baseMapGroup.setOnCheckedChangeListener(targetFragment);

        // The satellite choice is the hybrid map type; any other map type shows as standard.
        if(targetFragment.getMapType() == GoogleMap.MAP_TYPE_HYBRID) {
            baseMapGroup.check(R.id.satellite);

        } else {
            baseMapGroup.check(R.id.standard);

        }
    }

    private void bindWeatherLayerGroup(BaseMapFragment targetFragment, View view) {
        WDTSegmentedRadioGroup weatherLayerGroup = (WDTSegmentedRadioGroup)view.findViewById(R.id.segmentWeatherLayer);
        weatherLayerGroup.setOnCheckedChangeListener(targetFragment);

        // The weather layer shows as radar only when the fragment's base layer string equals the
        // radarBaseLayer resource; any other value shows as clouds.
        String baseLayer = targetFragment.getBaseLayer();
        final String radarBaseLayer = getString(R.string.radarBaseLayer);
        if(baseLayer.equals(radarBaseLayer)) {
            weatherLayerGroup.check(R.id.radar);

        } else {
            weatherLayerGroup.check(R.id.clouds);

        }
    }

    private void bindOpacitySeekBar(BaseMapFragment targetFragment, View view) {
        SeekBar opacitySeekBar = (SeekBar)view.findViewById(R.id.opacity);
        float opacity = targetFragment.getOpacity();
        // The bar runs opposite to opacity: if the max is 100, opacity 0.75 gives (1 - 0.75) * 100
        // = 25, and full opacity puts the thumb at 0.
        int progress = (int)((1.0f - opacity) * opacitySeekBar.getMax());
        opacitySeekBar.setProgress(progress);
        // The listener is attached after setProgress, so placing the thumb does not report a
        // change to the fragment.
        opacitySeekBar.setOnSeekBarChangeListener(targetFragment);
    }

    private void bindLightningBox(BaseMapFragment targetFragment, View view) {
        CheckBox lightningBox = (CheckBox)view.findViewById(R.id.checkboxLightning);
        final boolean lightningEnabled = FeatureManager.getInstance().getLightningEnabled();
        // When the lightning feature is off, the box is hidden and gets neither its saved state
        // nor a listener.
        lightningBox.setVisibility(lightningEnabled ? View.VISIBLE : View.GONE);
        if(lightningEnabled) {
            final boolean showLightning = SharedPrefs.getBoolean("showLightning");
            lightningBox.setChecked(showLightning);
            lightningBox.setOnCheckedChangeListener(targetFragment);
        }

    }

    private void bindSocialReportsBox(BaseMapFragment targetFragment, View view) {
        CheckBox socialReportsBox = (CheckBox)view.findViewById(R.id.checkboxSocialWeatherReports);
        // Shown, set from preferences and wired only when the fragment has a media feed.
        socialReportsBox.setVisibility(targetFragment.hasMediaFeed() ? View.VISIBLE : View.GONE);
        if(targetFragment.hasMediaFeed()) {
            boolean showSocialWeatherReports = SharedPrefs.getBoolean("showSocialWeatherReports");
            socialReportsBox.setChecked(showSocialWeatherReports);
            socialReportsBox.setOnCheckedChangeListener(targetFragment);
        }
    }

    private void bindStormReportsBox(BaseMapFragment targetFragment, View view) {
        CheckBox stormReportsBox = (CheckBox)view.findViewById(R.id.checkboxStormReports);
        // Unlike the other two report boxes, the storm reports box is always shown.
        boolean showStormReports = SharedPrefs.getBoolean("showStormReports");
        stormReportsBox.setChecked(showStormReports);
        stormReportsBox.setOnCheckedChangeListener(targetFragment);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding the dialog fragment closes it.
        if(hidden){
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Forwards the dismissal to the map fragment first, if the weak target is still set and
        // alive at this point.
        BaseMapFragment targetFragment = targetRef != null ? targetRef.get() : null;
        if(targetFragment != null) {
            targetFragment.onDismiss(dialog);
        }

        dismiss();
    }

    @Override
    public void onClick(View v) {
        // The close button dismisses, which leads to onDismiss above and so to the map fragment.
        dismiss();
    }
}
