/*
 * Builds the settings screen as a multiple-choice ListView. Its header holds a store preview, a
 * background-tracking toggle and, when the matching features are on, custom-polygon and lightning
 * toggles; its body lists alert types either as one flat list from the app config or grouped by
 * section from an asset map. onActivityCreated drives setup, and the server's enabled types arrive
 * through AlertTypesCallback into enabledAlerts. AlertAdapter reads that list to draw check marks,
 * edits it on click and sends the whole list back through updateTypes. The package's listener and
 * callback classes keep references to this fragment and call its package-private members.
 */
package com.valteno.android.whitelabel.fragments.settings;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valteno.android.common.gui.WDTTriStateCheckBox;
import com.valteno.android.pushlib.HttpRequester;
import com.valteno.android.whitelabel.WHTMainActivity;
import com.valteno.android.whitelabel.gui.WHTHeaderBar;
import com.valteno.android.whitelabel.managers.AlertListManager;
import com.valteno.android.whitelabel.managers.ConfigHelper;
import com.valteno.android.whitelabel.managers.FeatureManager;
import com.valteno.android.whitelabel.store.WDTStorePreviewView;
import com.valteno.android.whitelabel.store.WHTStoreActivity;
import com.wvue.android.hurricane.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActivityNavigator;
import com.google.gson.JsonArray;
import unnamed.AppConfig;
import unnamed.AssetUtils;
import unnamed.BaseMediaFragment;
import unnamed.DataLogger;
import unnamed.DecoratedAdapter;
import unnamed.JsonUtils;
import unnamed.LocationTracking;
import unnamed.ResourceCache;
import unnamed.SectionedAdapter;

public class WHTSettingsFragment extends BaseMediaFragment {
	/**
	 * Written by AlertTypesCallback and read by AlertAdapter. reloadAlertTypes replaces it with an
	 * empty list until the server replies, so every row reads as unchecked until then.
	 */
	ArrayList<String> enabledAlerts;
	/**
	 * Keys clicked in the alert list whose update has not yet had a reply. AlertAdapter.onClick
	 * adds a key and AlertToggleCallback removes one occurrence after an error-free reply, so
	 * clicking a key twice before the reply leaves it listed twice for a while.
	 */
	private ArrayList<String> selectedAlerts;
	/**
	 * Assigned only in onActivityCreated, always to true; setupGroupedAlerts adds the "Custom
	 * Alerts" group only while it is true.
	 */
	private boolean showCustomAlerts;
    /**
     * Package-private so the callbacks can reach the list and its adapter. It is the fragment's
     * root view, so fragment_settings must have a ListView as its root.
     */
    ListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_settings, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

        // Order matters. listView must be assigned before setupAlertList and reloadAlertTypes,
        // which both use it. showCustomAlerts must be set before setupAlertList reads it for
        // grouping.
        updateHeader();

		selectedAlerts = new ArrayList<String>();
		showCustomAlerts = true;

		// getView returns the layout inflated in onCreateView, which the cast requires to be a
		// ListView.
		listView = (ListView)getView();
		listView.setItemsCanFocus(false);
		// Multiple-choice mode makes the ListView push checked states into row views that
		// implement Checkable.
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setDividerHeight(0);

		setupAlertList(getActivity());
		reloadAlertTypes();

		registerObserver();
	}

    /**
     * Sets the host's header bar to this fragment's title. A missing activity, a host other than
     * WHTMainActivity, or a null header bar leaves everything unchanged.
     */
    private void updateHeader() {
        FragmentActivity fa = getActivity();
        if(fa == null || !(fa instanceof WHTMainActivity)) {
            return;
        }

        WHTMainActivity activity = (WHTMainActivity) fa;
        WHTHeaderBar headerBar = activity.getHeaderBar();

        if(headerBar != null) {
            headerBar.clearItems();

            headerBar.setTitle(this.getTitle());
        }
    }

    /**
     * Fills the header rows in this order; the polygon and lightning rows exist only if their
     * feature checks inflate their stubs.
     */
    private void setupRows(View parent) {
        setupStorePreview(parent);
        setupBgTracking(parent);
        setupCustomPolygons(parent);
        setupLightningAlerts(parent);
    }

    private void setupStorePreview(View parent) {
        // When the feature manager reports all alerts enabled, the preview is hidden and is
        // neither refreshed nor given a buy listener.
        final boolean hideStorePreview = FeatureManager.getInstance().getAllAlertsEnabled();
        WDTStorePreviewView previewView = (WDTStorePreviewView) parent.findViewById(R.id.storePreview);
        previewView.setVisibility((hideStorePreview) ? View.GONE : View.VISIBLE);

        if(!hideStorePreview) {
            previewView.refreshContent();
            previewView.setBuyButtonOnClickListener(new BuyButtonListener(this));
        }
    }

    private void setupBgTracking(View parent) {
        boolean enableLogging = DataLogger.isLogging();
        boolean enableLocation = LocationTracking.isEnabled();

        // The toggle starts checked only when both logging and location tracking are on. For
        // example, logging on with location off shows it unchecked.
        boolean lightningEnabled = enableLogging && enableLocation;

        View view = parent.findViewById(R.id.bgTrackingItem);

        TextView labelView = (TextView) view.findViewById(R.id.itemLabel);
        TextView descView = (TextView) view.findViewById(R.id.itemDescription);

        labelView.setText(ResourceCache.getString(R.string.settingsBgTrackingLabel));
        descView.setText(ResourceCache.getString(R.string.settingsBgTrackingDesc));

        WDTTriStateCheckBox toggle = (WDTTriStateCheckBox) view.findViewById(R.id.itemToggle);
        // The row takes the click and the checkbox is not clickable, so every tap goes through
        // AlertToggleListener, which checks the feature before toggling.
        view.setClickable(true);
        toggle.setClickable(false);
        toggle.setChecked(lightningEnabled);
        view.setOnClickListener(new AlertToggleListener(this, toggle));
    }

    private void setupCustomPolygons(final View parent) {
        if(FeatureManager.getInstance().getPolygonAlertsEnabled()) {
            final ViewStub stub = (ViewStub) parent.findViewById(R.id.customPolygonsStub);

            // ViewStub.inflate replaces the stub in its parent and can run only once, so this
            // setup must happen once per header view.
            final View view = stub.inflate();
            if(view == null) {
                return;
            }

            final TextView labelView = (TextView) view.findViewById(R.id.itemLabel);
            final TextView descView = (TextView) view.findViewById(R.id.itemDescription);

            labelView.setText(ResourceCache.getString(R.string.settingsCustomPolygonsLabel));
            descView.setText(ResourceCache.getString(R.string.settingsCustomPolygonsDesc));

            final WDTTriStateCheckBox toggle = (WDTTriStateCheckBox) view.findViewById(R.id.itemToggle);
            final String polygonType = ConfigHelper.getPolygonAlertType();
            // The toggle stays indeterminate until readCustomAlert replies. SettingCheckCallback
            // then checks it if the reply is non-null and attaches the change listener.
            toggle.setIndeterminate(true);
            HttpRequester.getInstance().readCustomAlert(polygonType, new SettingCheckCallback(this, toggle, polygonType));
        }
    }

    private void setupLightningAlerts(final View parent) {
        if(FeatureManager.getInstance().getLightningEnabled()) {
            final ViewStub stub = (ViewStub) parent.findViewById(R.id.lightningAlertsStub);

            final View view = stub.inflate();
            if(view == null) {
                return;
            }

            final TextView labelView = (TextView) view.findViewById(R.id.itemLabel);
            final TextView descView = (TextView) view.findViewById(R.id.itemDescription);

            labelView.setText(ResourceCache.getString(R.string.settingsLightningAlertsLabel));
            descView.setText(ResourceCache.getString(R.string.settingsLightningAlertsDesc));

            final WDTTriStateCheckBox toggle = (WDTTriStateCheckBox) view.findViewById(R.id.itemToggle);
            // The toggle stays indeterminate until readLightningAlerts replies.
            // LightningAlertsCallback then checks it if the reply is non-null and attaches
            // LightningToggleListener.
            toggle.setIndeterminate(true);
            HttpRequester.getInstance().readLightningAlerts(new LightningAlertsCallback(this, toggle));
        }
    }

    @Override
	public String getMediaKey() {
		return "Settings";
	}
	
	/**
	 * Disables the list and empties enabledAlerts before the request, so rows cannot be clicked
	 * while the types are being fetched. Only a successful reply with a types array re-enables the
	 * list. AlertToggleCallback also calls this when an update fails.
	 */
	final void reloadAlertTypes() {
		listView.setEnabled(false);
		enabledAlerts = new ArrayList<String>();
		HttpRequester.getInstance().readTypes(new AlertTypesCallback(this));
	}

	private void registerObserver() {
		AlertListManager.getInstance().addObserver(new SettingsObserver(this));
	}

	final void onAlertsChanged() {}
	
	final void openStore() {
		// FLAG_ACTIVITY_REORDER_TO_FRONT brings an already running store activity to the front
		// instead of starting another instance.
		ActivityNavigator.startActivity(getActivity(), WHTStoreActivity.class, null, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	}

	/**
	 * Flips the box from its current state and passes the new state to DataLogger.setLogging. For
	 * example, an unchecked box becomes checked and logging is turned on; location tracking is not
	 * touched.
	 */
	void toggleSetting(WDTTriStateCheckBox toggle) {
		boolean enable = !toggle.isChecked();
		toggle.setChecked(enable);
		DataLogger.setLogging(enable);
	}

	/**
	 * Needs listView assigned first. The header is added before setAdapter, which older ListView
	 * versions require. Adding it also makes ListView wrap the adapter in the
	 * HeaderViewListAdapter that the callbacks cast to.
	 */
	public void setupAlertList(Context c) {
		LayoutInflater i = getActivity().getLayoutInflater();
		View header = i.inflate(R.layout.fragment_settings_header, null);

		if(header != null) {
            setupRows(header);
            listView.addHeaderView(header);
		}

        // With the all-alerts feature on, the grouped asset list is shown; without it, only the
        // free alert types from the config are shown.
        final boolean useGrouping = FeatureManager.getInstance().getAllAlertsEnabled();

        if(useGrouping) {
            setupGroupedAlerts(c);
        } else {
            setupFreeAlerts(c);
        }
	}

    private void setupFreeAlerts(Context c) {
        // The features map and its free map must be present. A missing alertTypes list only yields
        // an empty adapter.
        final Map features = AppConfig.getInstance().getMap("features");
        final Map map = (Map) features.get("free");
        final List alertTypes = (List) map.get("alertTypes");
        final Iterator iterator = (alertTypes == null) ? null : alertTypes.iterator();

        List<AlertItem> alertList = new ArrayList<AlertItem>();

        if(iterator != null) {
            while(iterator.hasNext()) {
                try {
                    // Each key is also the string resource name for its description, and a key
                    // whose lookup throws NotFoundException is left out of the list entirely.
                    String key = (String) iterator.next();
                    String description = ResourceCache.getString(key);
                    alertList.add(new AlertItem(description, key));
                } catch(Resources.NotFoundException e) {
                    //just ignore alerts which are missing descriptions
                }
            }
        }

        AlertAdapter adapter = new AlertAdapter(this, c, R.layout.listitem_alertsettings, alertList);
        DecoratedAdapter dadapter = new DecoratedAdapter(adapter, null);
        listView.setAdapter(dadapter);
    }

    private void setupGroupedAlerts(Context c) {
        SectionedAdapter sadapter = new SectionedAdapter(c, null, R.layout.listheader_settings);
        HashMap<String, String> sections = new HashMap<String, String>();

        // The asset map must hold an alertList of groups, each a LinkedHashMap with a group name
        // and an alerts list of keys.
        final Map map = AssetUtils.readAssetMap("plist/WDTAlertTypes.mp3");
        final ArrayList arrayList = (ArrayList) map.get("alertList");

        for(Object entries : arrayList) {
            final List<AlertItem> alerts = new ArrayList<AlertItem>();
            final LinkedHashMap groupData = (LinkedHashMap) entries;
            final String groupName = (String) groupData.get("group");

            // Every group except "Custom Alerts" is added. For example, "Custom Alerts" with
            // showCustomAlerts false gives isCustomSection true, shouldAddCustomSection false and
            // addSection false, so the group is skipped.
            final boolean isCustomSection = groupName.equals("Custom Alerts");
            final boolean shouldAddCustomSection = isCustomSection && showCustomAlerts;
            final boolean addSection = !isCustomSection || shouldAddCustomSection;

            if(addSection) {
                final ArrayList<String> alertList = (ArrayList<String>) groupData.get("alerts");

                for(String alert : alertList) {
                    // Unlike the free list, a key with no description resource is still shown,
                    // with an empty description.
                    String description = "";
                    try {
                        description = ResourceCache.getString(alert);
                    } catch(Resources.NotFoundException e) {
                        //just ignore alerts which are missing descriptions
                    }

                    alerts.add(new AlertItem(description, alert));
                }

                // Each section gets its own AlertAdapter over the same fragment, so every section
                // reads and edits the one shared enabledAlerts list.
                sadapter.addSection(groupName, new AlertAdapter(this, c, R.layout.listitem_alertsettings, alerts), alertList);
            }
        }

        sadapter.setSectionLabels(sections);

        listView.setAdapter(sadapter);
    }

    @Override
	public String getTitle() {
		return "Settings";
	}

	@Override
	public String getImage() {
		return "settings";
	}
	
	/**
	 * Adapter for one list of alert rows and the click listener of every row it creates. The
	 * constructor gives ArrayAdapter no data, so getCount and getItem are overridden to use
	 * alerts. The fragment is held weakly, so once it is collected, rows draw unchecked and clicks
	 * do nothing.
	 */
	static class AlertAdapter extends ArrayAdapter implements View.OnClickListener {
		
		private WeakReference<WHTSettingsFragment> fragmentRef;
		private List<AlertItem> alerts;
		private LayoutInflater	inflater;
		private int				layoutRes;
		
		public AlertAdapter(WHTSettingsFragment fragment, Context c, int res, List<AlertItem> alertList) {
			super(c, res);
			fragmentRef = new WeakReference<WHTSettingsFragment>(fragment);
			alerts = alertList;
			layoutRes = res;
			inflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public int getCount() {
			return alerts.size();
		}
		
		public AlertItem getAlert(int index) {
			return alerts.get(index);
		}
		
		@Override
		public Object getItem(int index) {
			return getAlert(index);
		}
		
		@Override
		public View getView(int index, View recycledView, ViewGroup parent) {
			ViewHolder holder;
			
			// A new row is inflated, its child views are cached in a ViewHolder tag and its click
			// goes to this adapter. A recycled row keeps its tag and listener and only gets new
			// text and a new check state.
			if(recycledView == null) {
				recycledView			= inflater.inflate(layoutRes, null);
				holder					= new ViewHolder();
				holder.abbrev			= (TextView) recycledView.findViewById(R.id.alertAbbrev);
				holder.descriptionText	= (TextView) recycledView.findViewById(R.id.alertDescText);
				holder.checkBox			= (WDTTriStateCheckBox) recycledView.findViewById(R.id.alertCheck);
				recycledView.setTag(holder);
				recycledView.setClickable(true);
				recycledView.setOnClickListener(this);
				// The checkbox is not clickable, so a tap anywhere on the row reaches onClick.
				holder.checkBox.setClickable(false);
			} else {
				holder = (ViewHolder) recycledView.getTag();
			}
			
			final AlertItem alert = alerts.get(index);
			holder.abbrev.setText(alert.key);
			holder.descriptionText.setText(alert.description);
			
			WHTSettingsFragment fragment = fragmentRef.get();
			// For example, with enabledAlerts holding "A", the row for key "A" is checked and
			// every other row is unchecked.
			boolean enabled = (fragment == null) ? false : fragment.enabledAlerts.contains(alert.key);
			holder.checkBox.setChecked(enabled);;
			
			return recycledView;
		}
		
		static class ViewHolder {
			WDTTriStateCheckBox checkBox;
			TextView abbrev;
			TextView descriptionText;
		}

		/**
		 * Toggles the clicked key in enabledAlerts locally, marks the box indeterminate and sends
		 * the whole edited list to the server; AlertToggleCallback settles the box afterwards. The
		 * key is read from the abbreviation text, which getView set to the alert key.
		 */
		@Override
		public void onClick(View view) {
			WHTSettingsFragment fragment = fragmentRef.get();
			if(fragment != null) {
				ArrayList<String> enabledAlerts = fragment.enabledAlerts;
				ArrayList<String> selectedAlerts = fragment.selectedAlerts;
				TextView abbrev = (TextView)view.findViewById(R.id.alertAbbrev);
				WDTTriStateCheckBox checkBox = (WDTTriStateCheckBox)view.findViewById(R.id.alertCheck);
				String alertKey = abbrev.getText().toString();
				// wasEnabled is taken before the list is edited, so it records what the row showed
				// before the click.
				boolean wasEnabled = (enabledAlerts != null) ? enabledAlerts.contains(alertKey) : false;
				selectedAlerts.add(alertKey);

				checkBox.setIndeterminate(true);

				// For example, enabledAlerts [A, B] sends [A] after a click on B, and [A, B, C]
				// after a click on C. The list is edited before any reply, so a later click builds
				// on the edited list.
				if(wasEnabled) {
					enabledAlerts.remove(alertKey);
				} else {
					enabledAlerts.add(alertKey);
				}

                final JsonArray types = JsonUtils.toJsonArray(enabledAlerts);
                // AlertToggleCallback receives this adapter, the selection list, the key, the box
                // and the state the box had before the click.
                HttpRequester.getInstance().updateTypes(types, new AlertToggleCallback(this, selectedAlerts, alertKey, checkBox, wasEnabled, fragment));
			}
			
		}
		
	}
	
	/**
	 * Pairs an alert key with its display text; toString returns the description.
	 */
	private static class AlertItem {
		String description;
		String key;
		
		public AlertItem(String alertDescription, String alertKey) {
			description = alertDescription;
			key = alertKey;
		}
		
		@Override
		public String toString() {
			return this.description;
		}
	}
	
}
