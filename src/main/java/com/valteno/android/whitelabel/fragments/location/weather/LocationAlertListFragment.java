/*
 * Shows the alerts for one location as a list whose height fits its rows; the only entry it ever
 * adds is a lightning label, present when the location's lightning data has strikes. setLocation
 * moves a LocationObserver onto the new location and rebuilds the list, and that observer calls
 * refreshAlerts again on lightning notices. Tapping a row, or calling setAlert with a push alert,
 * goes through openLightningDetail, which opens WHTLightningDetailActivity. When lightning data is
 * not yet available it sets pendingLaunch, and onResume tries again after refreshing.
 */
package com.valteno.android.whitelabel.fragments.location.weather;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valteno.android.common.location.WDTLocation;
import com.valteno.android.common.push.WDTGooglePushService;
import com.valteno.android.pushlib.WDTPushAlert;
import com.wvue.android.hurricane.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import unnamed.ActivityNavigator;
import unnamed.AlertUtil;
import unnamed.ResourceCache;

public class LocationAlertListFragment extends ListFragment {

    /**
     * Created in onCreateView and rebuilt by refreshAlerts; the adapter reads it through its weak
     * reference to the fragment.
     */
    private ArrayList<String> alertLabels;
    private AlertListAdapter adapter;
    private WDTPushAlert pushAlert;
    private WDTLocation location;
    private Observer locationObserver;
    /**
     * Set when openLightningDetail finds no location or lightning data; onResume retries the
     * launch.
     */
    private boolean pendingLaunch = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_location_alert_list, container, false);
        alertLabels = new ArrayList<String>();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshAlerts();
        // pendingLaunch is cleared after the attempt even if openLightningDetail set it again, so
        // each onResume retries at most once.
        if (pendingLaunch) {
            openLightningDetail();
            pendingLaunch = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops lightning notices from reaching the list while the fragment is paused.
        stopObserving();
    }

    public void setLocation(WDTLocation location) {
        // observeLocation runs before the field changes, so stopObserving removes the observer
        // from the previous location, not the new one; the argument must be non-null because
        // addObserver is called on it.
        observeLocation(location);
        this.location = location;
        refreshAlerts();
    }

    private void observeLocation(WDTLocation location) {
        stopObserving();
        locationObserver = new LocationObserver(this);
        location.addObserver(locationObserver);
    }

    private void stopObserving() {
        if (this.location != null && locationObserver != null) {
            this.location.deleteObserver(locationObserver);
        }
    }

    final void refreshAlerts() {
        // Does nothing until the fragment is attached and the location has lightning data; each
        // run builds a fresh adapter over the same label list.
        if (AlertUtil.isAttached(this) && this.location != null && this.location.getLightning() != null) {
            alertLabels.clear();
            if (location.getLightning().hasStrikes()) {
                String alertLabel = ResourceCache.getString(R.string.lightningAlertLabel);
                alertLabels.add(alertLabel);
            }

            adapter = new AlertListAdapter(this, R.layout.listitem_location_alert, alertLabels);
            this.setListAdapter(adapter);
            // resizeList reads the count of the adapter just set, so it must follow
            // setListAdapter.
            resizeList();
            adapter.notifyDataSetChanged();
        }
    }

    private void resizeList() {
        int rowHeight = getResources().getDimensionPixelSize(R.dimen.alertList_height);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getView().getLayoutParams();
        // Height is row height times row count: with an alertList_height of 60px and one label the
        // list is 60px tall, and with no labels it is 0. The cast above requires the fragment's
        // view to sit inside a LinearLayout.
        params.height = rowHeight * adapter.getCount();
        getView().requestLayout();
    }

    public void setAlert(WDTPushAlert alert, WDTLocation location) {
        this.location = location;
        this.pushAlert = alert;
        openLightningDetail();
    }

    public void openLightningDetail() {
        // Missing location or lightning data defers the launch to the next onResume instead of
        // opening the screen without data.
        pendingLaunch = (location == null || location.getLightning() == null);
        if (!pendingLaunch && AlertUtil.isAttached(this)){
            WDTGooglePushService.resetAlertCount();

            Activity activity = getActivity();
            Bundle intentParams = new Bundle();
            intentParams.putParcelable("location", location);
            intentParams.putParcelable("pushalert", pushAlert);

            // Starting an activity from the base context, which is not an Activity, needs
            // FLAG_ACTIVITY_NEW_TASK; the bundle keys match the ones
            // WHTLightningDetailActivity.loadExtras reads.
            ActivityNavigator.startActivity(activity.getBaseContext(), WHTLightningDetailActivity.class, intentParams, Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }

    private static class AlertListAdapter extends ArrayAdapter<String> {

        /**
         * Weak, so the adapter does not keep the fragment alive; once the fragment is gone, new
         * rows get no click listener and bindRow leaves rows unbound.
         */
        private WeakReference<LocationAlertListFragment> fragmentRef;
        private LayoutInflater inflater;

        /**
         * Constructor
         *
         * @param fragment The fragment that owns the list.
         * @param resource The resource ID for a layout file containing a TextView to use when
         *                 instantiating views.
         * @param objects  The objects to represent in the ListView.
         */
        public AlertListAdapter(LocationAlertListFragment fragment, int resource, List<String> objects) {
            super(fragment.getActivity(), resource, objects);
            fragmentRef = new WeakReference<LocationAlertListFragment>(fragment);
            inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layoutRes = resource;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            LocationAlertListFragment fragment = fragmentRef.get();

            if (convertView == null) {
                convertView = inflater.inflate(layoutRes, parent, false);
                viewHolder = new ViewHolder();
                // The id is the position at first inflation; a recycled view keeps that id when it
                // is reused for another position.
                convertView.setId(position);
                convertView.setTag(viewHolder);
                if (fragment != null) {
                    convertView.setOnClickListener(fragment.rowClickListener);
                }

                viewHolder.titleText = (TextView) convertView.findViewById(R.id.alertTitle);
                viewHolder.expireText = (TextView) convertView.findViewById(R.id.alertExpire);
                viewHolder.iconView   = (ImageView) convertView.findViewById(R.id.alertIcon);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            bindRow(convertView, position, viewHolder);
            return convertView;
        }

        private void bindRow(View row, int index, ViewHolder holder) {
            LocationAlertListFragment fragment = fragmentRef.get();
            if (fragment != null) {
                // The size check skips positions past the end of the label list; only the title is
                // set, so the expire text and icon stay as inflated.
                if (fragment.alertLabels != null && fragment.alertLabels.size() > index) {

                    String alertLabel = fragment.alertLabels.get(index);
                    holder.titleText.setText(alertLabel);
                    row.setBackgroundColor(Color.parseColor("#ff0000"));
                }
            }
        }

        private static class ViewHolder {
            TextView titleText;
            TextView expireText;
            ImageView iconView;
        }

        private int layoutRes;
    }

    /**
     * Shared by every row; any tap opens lightning detail, whichever row was tapped.
     */
    private View.OnClickListener rowClickListener = new RowClickListener(this);
}
