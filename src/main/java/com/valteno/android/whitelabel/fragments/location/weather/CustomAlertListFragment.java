/*
 * Lists the custom alerts of one WDTLocation, sizes the list to its row count, and opens a detail
 * activity for a tapped or requested alert. setLocation attaches a LocationUpdateObserver to the
 * location and rebuilds the list. onResume rebuilds it again and replays an alert id that arrived
 * while the fragment was not active, and onPause detaches the observer. Rows come from a nested
 * ArrayAdapter that reads the fragment's alerts field through a weak reference, and each row's
 * view id is its position, which ItemClickListener uses to look up the alert.
 */
package com.valteno.android.whitelabel.fragments.location.weather;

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

import com.valteno.android.common.dates.DateFormatter;
import com.valteno.android.common.feeds.datamodel.locationalert.WDTCustomAlert;
import com.valteno.android.common.location.WDTLocation;
import com.valteno.android.common.push.WDTGooglePushService;
import com.valteno.android.whitelabel.WHTMainActivity;
import com.wvue.android.hurricane.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import unnamed.ActivityNavigator;
import unnamed.AlertUtil;

public class CustomAlertListFragment extends ListFragment {
	
	/**
	 * Package-visible so ItemClickListener can index it by row id; null until refreshAlerts
	 * succeeds, then replaced on each successful refresh.
	 */
	ArrayList<WDTCustomAlert> alerts;
	private AlertAdapter adapter;
	private WDTLocation location;
	private Observer locationObserver;
	/**
	 * Alert id requested by openAlertById and not yet handled; replayed and cleared in onResume.
	 */
	private String pendingAlertId = null;
    /**
     * A single listener instance shared by every inflated row.
     */
    private View.OnClickListener itemClickListener;

    public CustomAlertListFragment() {
        super();
        itemClickListener = new ItemClickListener(this);
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_location_alert_list, container, false);
	}

    @Override
    public void onResume() {
        super.onResume();

        refreshAlerts();

        // Replays a request that openAlertById stored while the fragment was not active.
        if (pendingAlertId != null) {
            openAlertById(pendingAlertId);
            pendingAlertId = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        stopObserving();
    }

    /**
     * observeLocation runs before the field is reassigned so that stopObserving still sees the
     * previous location and detaches the old observer from it.
     */
    public void setLocation(WDTLocation l) {
		// observe the location for changes
		observeLocation(l);
		
		// set location
		location = l;
		
		// update alert list
		refreshAlerts();
	}

	private void observeLocation(WDTLocation l) {
		stopObserving();
		locationObserver = new LocationUpdateObserver(this);
		l.addObserver(locationObserver);
	}
	
	private void stopObserving() {
		// Before the first setLocation there is nothing to detach.
		if(location != null && locationObserver != null) {
			location.deleteObserver(locationObserver);
		}
	}
		
	/**
	 * Does nothing unless AlertUtil.isFragmentActive passes and the location has a custom-alert
	 * set; otherwise the current list and adapter stay as they were. Each successful call builds a
	 * new adapter instead of updating the old one.
	 */
	final void refreshAlerts() {
		if(AlertUtil.isFragmentActive(this) && location != null && location.getCustomAlerts() != null) {
			alerts = location.getCustomAlerts().getAlerts();
            adapter = new AlertAdapter(this, R.layout.listitem_location_alert, alerts);
            setListAdapter(adapter);
            // The height is set before notifying, so the root is already sized for every row.
            updateListHeight();
			adapter.notifyDataSetChanged();
		}
	}

    /**
     * Sets the fragment root's height to the row dimension times the row count; for example, a
     * 60px row dimension and 3 alerts give 180px, and zero alerts give zero height. The cast
     * requires the root's parent to be a LinearLayout.
     */
    private void updateListHeight() {
        int height = getResources().getDimensionPixelSize(R.dimen.alertList_height);
        ViewGroup.LayoutParams params = getView().getLayoutParams();
        ((LinearLayout.LayoutParams)params).height = height * adapter.getCount();
        getView().requestLayout();
    }

    /**
     * Resets the push alert count, then starts WHTCustomAlertDetailActivity with the alert and
     * location as parcelables under the keys "alert" and "location". FLAG_ACTIVITY_NEW_TASK is
     * passed because the launch uses the base context, not the activity.
     */
    void openAlertDetail(WDTCustomAlert alert) {
        WDTGooglePushService.resetAlertCount();
        Bundle bundle = new Bundle();
        bundle.putParcelable("alert", alert);
        bundle.putParcelable("location", location);
        ActivityNavigator.startActivity(getActivity().getBaseContext(), WHTCustomAlertDetailActivity.class, bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * A null id is ignored. The id is stored first, so if the fragment is not active onResume
     * retries it later. When it is active, the list is refreshed, the first alert with a matching
     * id is opened and the pending id is cleared; with no match, a popup is shown and the list is
     * refreshed again.
     */
    public void openAlertById(String id) {
        if (id != null) {
            pendingAlertId = id;
            refreshAlerts();

            boolean alertOpened = false;
            if (AlertUtil.isFragmentActive(this)) {
                if (alerts != null) {
                    for (WDTCustomAlert alert : alerts) {
                        if (id.equals(alert.getAlertId())) {
                            openAlertDetail(alert);
                            alertOpened = true;
                            break;
                        }
                    }
                }

                pendingAlertId = null;
                if (!alertOpened && AlertUtil.isFragmentActive(this)) {
                    // The cast requires the host activity to be a WHTMainActivity.
                    WHTMainActivity activity = (WHTMainActivity)getActivity();
                    activity.showPopupWithClose("Alert not found, network may be slow or alert may have expired. Please wait for the alerts to be refreshed.");
                    refreshAlerts();
                }
            }
        }
    }

    /**
     * Holds the fragment weakly and binds rows from fragment.alerts, not from its own list, so
     * rows stay unbound once the fragment is gone.
     */
    private static class AlertAdapter extends ArrayAdapter<WDTCustomAlert> {

        private WeakReference<CustomAlertListFragment> fragmentRef;
        private LayoutInflater inflater;
        private int layoutRes;

        public AlertAdapter(CustomAlertListFragment fragment, int resource, List<WDTCustomAlert> objects) {
            super(fragment.getActivity(), resource, objects);
            fragmentRef = new WeakReference<CustomAlertListFragment>(fragment);
            inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layoutRes = resource;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            CustomAlertListFragment fragment = fragmentRef.get();

            View view;
            ViewHolder holder;
            if (convertView == null) {
                // inflate
                view = inflater.inflate(layoutRes, parent, false);

                // Create holder
                holder = new ViewHolder();

                // The position becomes the view id, which ItemClickListener uses to find the
                // alert.
                view.setId(position);
                view.setTag(holder);

                if (fragment != null) {
                    // listen for clicks
                    view.setOnClickListener(fragment.itemClickListener);
                }

                holder.titleView 		= (TextView)view.findViewById(R.id.alertTitle);
                holder.expireView 		= (TextView)view.findViewById(R.id.alertExpire);
                holder.iconView 		= (ImageView)view.findViewById(R.id.alertIcon);

            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            // Binding runs for both newly inflated and recycled rows.
            bindView(view, position, holder);

            return view;
        }

        private void bindView(View view, int position, ViewHolder holder) {
            CustomAlertListFragment fragment = fragmentRef.get();

            // Binding is skipped when the fragment is gone, its list is null, or the position is
            // past the end of the list.
            if (fragment != null && fragment.alerts != null && fragment.alerts.size() > position) {
                final WDTCustomAlert alert = fragment.alerts.get(position);
                final String typeName = alert.getDisplayName();
                holder.titleView.setText(typeName);

                view.setBackgroundColor(Color.parseColor("#aaaaaa"));
                holder.titleView.setTextColor(Color.WHITE);
                holder.expireView.setTextColor(Color.WHITE);
                holder.iconView.setColorFilter(Color.WHITE);

                // display expire time
                final String expText = String.format("until %s", new DateFormatter("M/d/yy h:mm a").format(alert.getTimestamp()));
                // The expiry reads "until " followed by the timestamp formatted with the pattern
                // M/d/yy h:mm a.
                holder.expireView.setText(expText);
            }
        }

        /**
         * Kept in the row's tag so a recycled row can reuse its child views without new
         * findViewById calls.
         */
        private static class ViewHolder {
            TextView titleView;
            TextView expireView;
            ImageView iconView;
        }
    }
}
