/*
 * Lists the saved locations under a current-location row and an add button, and selects a location
 * through LocationManager when a row is tapped. A LocationManager observer is registered from
 * onCreate to onDestroy, while a refresh runnable is posted on resume, once a location has been
 * matched, and removed on pause. onActivityCreated builds the adapter over the manager's list,
 * matches the selection once, shows the header and footer only in full-screen mode, and sizes the
 * list to fit every row. A long press asks before removing a location. The add button opens either
 * a search or a store, depending on whether FeatureManager allows another location.
 */
package com.valteno.android.whitelabel.fragments.location;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valteno.android.common.location.LocationManager;
import com.valteno.android.common.location.WDTLocation;
import com.valteno.android.whitelabel.WHTMainActivity;
import com.valteno.android.whitelabel.managers.FeatureManager;
import com.valteno.android.whitelabel.store.WHTStoreFragment;
import com.wvue.android.hurricane.R;

import java.util.List;
import java.util.Observer;

import unnamed.AlertUtil;
import unnamed.BaseMediaFragment;
import unnamed.BitmapDecoder;
import unnamed.Constants;
import unnamed.InterfaceFragment;

public class WHTLocationListFragment extends BaseMediaFragment {

    private ListView locationListView;
    LocationAdapter locationAdapter;
    TextView currentLocationView;
    private TextView addLocationView;
    /**
     * Set once syncCurrentLocation has matched or made a selection; it blocks later matching and
     * enables the refresh post in onResume.
     */
    boolean locationSelected = false;

    Handler refreshHandler = null;
    int refreshDelay = Constants.millisPerMinute * 5;
    Runnable listRefreshRunnable = new PostedRefreshRunnable(this);
    private Observer listLocationObserver = new ListStateObserver(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The observer stays registered while the fragment exists, even when it is paused.
        LocationManager.getInstance().addObserver(listLocationObserver);

        refreshHandler = new Handler();
    }

    @Override
    public void onDestroy() {
        LocationManager.getInstance().deleteObserver(listLocationObserver);
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding this list hides the activity overlay, and showing it shows the overlay.
        WHTMainActivity activity = (WHTMainActivity)getActivity();
        if(activity != null){
            if(hidden){
                activity.hideOverlay();
            }
            else{
                activity.showOverlay();
            }
        }
    }

    @Override
    public String getTitle() {
        return "Manage Locations";
    }

    @Override
    public String getImage() { return "add"; }

    void onItemClick(View view, int position) {
        WDTLocation location = locationAdapter.getItem(position);
        setCurrentLocation(location);

        // In full-screen mode, choosing a location also closes the list by popping the back stack.
        if(dataListener.isFullScreen()) {
            FragmentActivity activity = getActivity();
            FragmentManager fragManager = activity.getSupportFragmentManager();
            fragManager.popBackStack();
        }
    }

    final void openAddLocation() {
        Fragment fragment;

        // The button label set by updateAddButton decides the target: "Add Location..." opens the
        // search, any other label opens the store.
        if (addLocationView.getText().toString().equals("Add Location...")) {
            fragment = new LocationSearchFragment();
        } else {
            fragment = new WHTStoreFragment();
        }

        FragmentActivity activity = getActivity();
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // The new screen is added over R.id.fullScreenLayout and this list is hidden in the same
        // back-stack entry, so Back shows the list again.
        fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.transition_from_right, R.anim.transition_to_left,
                        R.anim.transition_from_left, R.anim.transition_to_right)
                .add(R.id.fullScreenLayout, fragment)
                .hide(this)
                .addToBackStack("locationSearchFragmentTag")
                .commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_location, container, false);

        currentLocationView = (TextView) result.findViewById(R.id.currentLocationLayout);
        currentLocationView.setCompoundDrawablesWithIntrinsicBounds(com.valteno.android.whitelabel.R.drawable.current_location, 0,
                0,0);
        currentLocationView.setOnClickListener(new CurrentLocationClickListener(this));
        WDTLocation current = LocationManager.getInstance().getCurrentLocation();
        boolean haveCurrentLoc = (current != null);
        // The current-location row is hidden when no device location is known at view creation; it
        // is not shown again here later.
        if(!haveCurrentLoc){
            currentLocationView.setVisibility(View.GONE);
        }

        addLocationView = (TextView) result.findViewById(R.id.addLocationLayout);
        addLocationView.setCompoundDrawablesWithIntrinsicBounds(com.valteno.android.whitelabel.R.drawable.interface_add, 0, 0,0);
        BitmapDecoder.applyTint(addLocationView, Color.BLACK);
        updateAddButton();
        addLocationView.setOnClickListener(new ListActionClickListener(this));
        locationListView = (ListView) result.findViewById(R.id.locationListView);
        locationListView.setSelected(true);
        locationListView.setOnItemClickListener(new ItemClickListener(this));
        locationListView.setOnItemLongClickListener(new ItemLongClickListener(this));

        return result;
    }

    final void confirmRemove(View view, final int position) {
        LocationViewHolder viewHolder = (LocationViewHolder) view.getTag();

        // No dialog is shown for a row whose label reads "Add Location..."; otherwise OK hands the
        // location and its position to RemoveLocationDialogListener.
        boolean canRemove = !viewHolder.label.getText().equals("Add Location...");
        if (canRemove) {
            final WDTLocation location = locationAdapter.getItem(position);

            AlertDialog alert = new AlertDialog.Builder(getActivity())
                    .setMessage("Remove " + location.getName() + "?")
                    .setPositiveButton("OK", new RemoveLocationDialogListener(this, location,
                            position)).show();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        LocationManager manager = LocationManager.getInstance();
        List<WDTLocation> locations = manager.getLocations();
        // The adapter is built over the manager's own list, so refreshList only needs
        // notifyDataSetChanged to show changes made through the manager.
        locationAdapter = new LocationAdapter(getActivity(), R.layout.listitem_location, locations);
        locationListView.setAdapter(locationAdapter);

        syncCurrentLocation();
        updateHeaderVisibility();
        setupFooter();

        // Called last, after the adapter exists, so the height reflects the current location
        // count.
        updateListHeight();
    }

    private void updateHeaderVisibility(){
        // The header is visible only in full-screen mode.
        int visibility = dataListener.isFullScreen() ? View.VISIBLE : View.GONE;

        View footerBar = getView().findViewById(R.id.locationHeaderBar);
        footerBar.setVisibility(visibility);
    }

    private void setupFooter(){

        boolean showFooter = dataListener.isFullScreen();

        int visibility = showFooter ? View.VISIBLE : View.GONE;

        View footerBar = getView().findViewById(R.id.locationFooterBar);
        footerBar.setVisibility(visibility);

        // In full screen the footer consumes touches itself and wires the settings and support
        // buttons.
        if(showFooter){
            footerBar.setOnTouchListener(new TouchConsumeListener(this));

            View toggleSettings = footerBar.findViewById(R.id.settingsButton);
            toggleSettings.setOnClickListener(new SettingsClickListener(this));

            View toggleOptions = footerBar.findViewById(R.id.supportButton);
            toggleOptions.setOnClickListener(new SupportClickListener(this));
        }
    }

    /**
     * The interface decides whether the list shows full screen, with its header and footer.
     */
    public void setInterfaceFragment(InterfaceFragment interfaceFragment) {
        setDataListener(interfaceFragment);
    }

    @Override
    public String getMediaKey() {
        return "LocationList";
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing is posted until a location has been matched or selected.
        if(locationSelected) {
            refreshHandler.post(listRefreshRunnable);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the pending refresh so it cannot run while the fragment is paused.
        refreshHandler.removeCallbacks(listRefreshRunnable);
        refreshHandler.removeCallbacks(null);
    }

    void setCurrentLocation(WDTLocation location){
        LocationManager.getInstance().selectLocation(location);
    }

    /**
     * Matching is by tile name, in priority order: the device location if it is the selected one,
     * then a saved location equal to the selection, then selecting the device location while
     * nothing is selected yet, so a re-created list keeps the user's choice.
     */
    final void syncCurrentLocation() {
        WDTLocation selected = LocationManager.getInstance().getSelected();
        WDTLocation current = LocationManager.getInstance().getCurrentLocation();

        boolean haveCurrentLoc = (current != null);
        if (haveCurrentLoc) {
            currentLocationView.setText(current.getName());
            // Selected and current locations count as the same when their tile names are equal.
            if (!locationSelected && selected != null && selected.getTileName().equals(current.getTileName())) {
                refreshLocation(current);
                locationSelected = true;
                return;
            }
        }

        List<WDTLocation> locationList = LocationManager.getInstance().getLocations();

        if (!locationSelected && selected != null) {
            for (WDTLocation location : locationList) {
                boolean identical = selected.getTileName().equals(location.getTileName());
                if (identical) {
                    refreshLocation(location);
                    locationSelected = true;
                    return;
                }
            }
        }

        // Last resort: with nothing matched and a device location known, that location becomes the
        // selection.
        if (!locationSelected && haveCurrentLoc) {
            setCurrentLocation(current);
            selectCurrentLocation();
            locationSelected = true;
        }
    }

    final void refreshList() {
        locationAdapter.notifyDataSetChanged();

        updateListHeight();
        updateAddButton();
    }

    final void selectCurrentLocation() {
        WDTLocation location = LocationManager.getInstance().getCurrentLocation();
        if (location != null) {
            currentLocationView.setText(location.getName());
            refreshLocation(location);
        }
    }

    final void selectPrimaryLocation() {
        WDTLocation location = LocationManager.getInstance().getSelected();
        if (location != null) {
            refreshLocation(location);
        }
    }

    /**
     * Only calls pauseAll on a non-null location.
     */
    void refreshLocation(WDTLocation location) {
        if (location != null) {
            location.pauseAll();
        }
    }

    private void updateListHeight() {
        if (AlertUtil.isFragmentReady(this)) {
            Resources resources = getResources();
            int listHeight = resources.getDimensionPixelSize(R.dimen.locationList_height);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) locationListView.getLayoutParams();
            // The list is given room for every location with no scrolling: for example, a row
            // height of 48 pixels and 3 locations give 144 pixels; the parent is then asked to lay
            // out again.
            layoutParams.height = listHeight * LocationManager.getInstance().count();
            ViewParent parent = locationListView.getParent();
            parent.requestLayout();
        }
    }

    public boolean canAddLocation(){

        int numApprovedLocations = FeatureManager.getInstance().getNumLocations();
        int numSelectedLocations = LocationManager.getInstance().count();
        // True only while the allowed count exceeds the saved count: 3 allowed and 2 saved gives
        // true, 3 and 3 gives false.
        return numApprovedLocations > numSelectedLocations;
    }

    private void updateAddButton(){

        boolean hasNumLocations = FeatureManager.getInstance().hasFeature(FeatureManager.FeatureType.NUM_LOCATIONS);
        boolean canAddLocations = canAddLocation();

        // Hidden only when no location can be added and the NUM_LOCATIONS feature is absent; with
        // the feature but no room, the label becomes "More Locations...".
        if(!canAddLocations && !hasNumLocations){
            addLocationView.setVisibility(View.GONE);
        } else{
            String buttonTitle = (canAddLocations) ? "Add Location..." : "More Locations...";
            addLocationView.setText(buttonTitle);
            addLocationView.setVisibility(View.VISIBLE);
        }
    }

    static class LocationAdapter extends ArrayAdapter<WDTLocation> {

        LayoutInflater inflater;

        public LocationAdapter(Context context, int resource, List<WDTLocation> objects) {
            super(context, resource, objects);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LocationViewHolder viewHolder;

            // New rows get a holder stored as the view tag; recycled rows reuse that holder.
            if (convertView == null) {
                // Rows always use R.layout.listitem_location, whatever resource the constructor
                // was given.
                convertView = inflater.inflate(R.layout.listitem_location, parent, false);
                viewHolder = new LocationViewHolder();
                // The inflated row itself is the label, so the layout's root must be a TextView.
                viewHolder.label = (TextView) convertView;
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (LocationViewHolder) convertView.getTag();
            }

            WDTLocation location = getItem(position);
            viewHolder.label.setText(location.getName());

            return convertView;
        }
    }

    private static class LocationViewHolder {
        TextView label;
    }
}
