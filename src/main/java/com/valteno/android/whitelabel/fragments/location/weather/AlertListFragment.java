/*
 * Lists the alerts of one location as coloured rows and opens a detail activity for an alert
 * requested by id. setLocation stores the location and rebuilds the list only while the fragment
 * is active, and onResume always rebuilds it. showAlertById keeps the id pending when the fragment
 * is not active, and onResume replays it. Each rebuild sets a new adapter over the location's
 * alert list and sizes the fragment's own view to one fixed row height per alert.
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
import com.valteno.android.common.feeds.datamodel.locationalert.WDTAlert;
import com.valteno.android.common.location.WDTLocation;
import com.valteno.android.common.push.WDTGooglePushService;
import com.valteno.android.whitelabel.WHTMainActivity;
import com.wvue.android.hurricane.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityNavigator;
import unnamed.AlertUtil;

public class AlertListFragment extends ListFragment {

    /**
     * Read by the adapter through its weak fragment reference, so rows bind from whichever list
     * refreshList stored last.
     */
    ArrayList<WDTAlert> alerts;
	private WDTLocation location;
	private AlertListAdapter adapter;
    /**
     * Id still to be opened. showAlertById sets it and clears it after a search, and onResume
     * replays it if the fragment was inactive.
     */
    private String pendingAlertId = null;
	private View.OnClickListener itemClickListener = new AlertClickListener(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_location_alert_list, container, false);
	}

    @Override
    public void onResume() {
        super.onResume();

        refreshList();

        if (this.pendingAlertId != null) {

            // The pending id is cleared after the call, because showAlertById stores it again and
            // leaves it set when the fragment is not active.
            showAlertById(this.pendingAlertId);
            this.pendingAlertId = null;
        }
    }

    @Override
	public void onPause() {
		super.onPause();
	}

	public void setLocation(WDTLocation location) {
		
		this.location = location;

        if (AlertUtil.isFragmentActive(this)) {

            refreshList();
        }
	}

	private void refreshList() {
		
		// Without a location or its alerts object nothing is rebuilt, and the previous adapter and
		// height stay in place.
		if (this.location != null && this.location.getAlerts() != null) {

            this.alerts = this.location.getAlerts().getAlerts();

			this.adapter = new AlertListAdapter(this, R.layout.listitem_location_alert, this.alerts);
			this.setListAdapter(this.adapter);

			resizeListHeight();
			this.adapter.notifyDataSetChanged();
		}
	}

	/**
	 * The fragment's root must have LinearLayout params. Its height becomes the row dimension
	 * times the row count; for example, 72 px and 3 alerts give 216 px, and 0 alerts give a height
	 * of 0.
	 */
	private void resizeListHeight() {
		
		int listItemHeight = getResources().getDimensionPixelSize(R.dimen.alertList_height);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getView().getLayoutParams();
		params.height = listItemHeight * this.adapter.getCount();
		getView().requestLayout();
	}

	/**
	 * The base context is not an activity, so FLAG_ACTIVITY_NEW_TASK is needed to start the detail
	 * activity from it. The alert and location travel as parcelables under "alert" and "location".
	 */
	void openAlertDetail(WDTAlert alert) {
		
		// Reset the alert count
		WDTGooglePushService.resetAlertCount();
		
		Context context = getActivity().getBaseContext();
		Class<?> clazz = WHTLocationAlertDetailActivity.class;
		Bundle bundle = new Bundle();
        bundle.putParcelable("alert", alert);
        bundle.putParcelable("location", this.location);
		int flags = Intent.FLAG_ACTIVITY_NEW_TASK;

		ActivityNavigator.startActivity(context, clazz, bundle, flags);
	}

    /**
     * Opens the alert with the given id, or shows a message if it is not in the list.
     */
    public void showAlertById(String alertId) {

        boolean found = false;

        this.pendingAlertId = alertId;

        if (AlertUtil.isFragmentActive(this)) {

            refreshList();

            if (this.alerts != null) {

                for (WDTAlert alert : this.alerts) {

                    // alertId must not be null. The first alert with a matching id is opened and
                    // the search stops.
                    if (alertId.equals(alert.getAlertId())) {

                        openAlertDetail(alert);
                        found = true;
                        break;
                    }
                }
            }

            // Cleared whether or not the alert was found, so a missing id is not retried on the
            // next resume, even if it arrives with a later refresh.
            this.pendingAlertId = null;

            if (found == false) {

                if (AlertUtil.isFragmentActive(this)) {

                    final String alertMsg = "Alert not found, network may be slow or alert may have expired. " +
                            "Please wait for the alerts to be refreshed.";
                    ((WHTMainActivity) getActivity()).showPopupWithClose(alertMsg);
                    refreshList();
                }
            }
        }
    }

	/**
	 * Holds the fragment only weakly. Rows are bound from the fragment's current alerts field
	 * rather than the list given to super, and nothing is bound once the fragment is gone.
	 */
	private static class AlertListAdapter extends ArrayAdapter<WDTAlert> {

		private LayoutInflater inflater;
		private WeakReference<AlertListFragment> fragmentRef;
		private int itemResource;

		public AlertListAdapter(AlertListFragment fragment, int viewId, List<WDTAlert> alerts) {
			super(fragment.getActivity(), viewId, alerts);
			this.fragmentRef = new WeakReference<>(fragment);
			this.inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.itemResource = viewId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

            AlertListFragment fragment = fragmentRef.get();
			ViewHolder holder = null;

			if (convertView == null) {

				convertView = inflater.inflate(this.itemResource, parent, false);
				holder = new ViewHolder();
				// The id is the position at first inflation. A recycled row keeps that id and its
				// listener while showing another position.
				convertView.setId(position);
				convertView.setTag(holder);
				if(fragment!=null){
					convertView.setOnClickListener(fragment.itemClickListener);
				}

				holder.titleView = (TextView) convertView.findViewById(R.id.alertTitle);
				holder.expireView = (TextView) convertView.findViewById(R.id.alertExpire);
				holder.iconView = (ImageView) convertView.findViewById(R.id.alertIcon);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			bindView(convertView, position, holder);
			return convertView;
		}
		
		private void bindView(View convertView, int position, ViewHolder holder) {

            AlertListFragment fragment = fragmentRef.get();

            // Skips binding when the position is past the end of the current list.
            if (fragment != null && fragment.alerts != null && fragment.alerts.size() > position) {
				
				WDTAlert alert = fragment.alerts.get(position);
				String title = alert.getName();
				holder.titleView.setText(title);
                convertView.setBackgroundColor(alert.getColor());
                holder.titleView.setTextColor(alert.getTextColor());
                holder.expireView.setTextColor(alert.getTextColor());
                holder.iconView.setColorFilter(Color.WHITE);

				String dateStr = String.format("until %s", new DateFormatter("M/d/yy h:mm a").format(alert.getTimestamp()));
				holder.expireView.setText(dateStr);
			}
		}
		
		private static class ViewHolder {
			
			TextView titleView;
			TextView expireView;
			ImageView iconView;
		}
	}
}
