/*
 * Runs the main screen: it builds the interface through InterfaceManager, forwards menu, key, back
 * and configuration events to the interface fragment, and shows push alerts. loadInterface tears
 * down any earlier interface, sets the layout, finds the views and attaches a new manager. Most
 * other methods dereference manager, so they need a loaded interface. An alert first shows a
 * loading popup, and a runnable posted 3000 ms later calls showAlert.
 */
package com.valteno.android.whitelabel;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.valteno.android.common.activity.WDTBaseFragmentActivity;
import com.valteno.android.common.application.WDTBaseApplication;
import com.valteno.android.common.location.LocationManager;
import com.valteno.android.common.location.WDTLocation;
import com.valteno.android.common.push.PushAlertDialog;
import com.valteno.android.common.push.PushAlertHelper;
import com.valteno.android.common.push.WDTGooglePushService;
import com.valteno.android.common.push.WDTPushAlertBroadcastReceiver;
import com.valteno.android.pushlib.WDTPushAlert;
import com.valteno.android.whitelabel.application.WHTApplication;
import com.valteno.android.whitelabel.fragments.location.WHTLocationListFragment;
import com.valteno.android.whitelabel.fragments.settings.WHTSettingsFragment;
import com.valteno.android.whitelabel.fragments.support.WHTSupportFragment;
import com.valteno.android.whitelabel.gui.WHTHeaderBar;
import com.valteno.android.whitelabel.managers.ConfigHelper;
import com.valteno.android.whitelabel.managers.FeatureManager;
import com.valteno.android.whitelabel.managers.InterfaceManager;
import com.wvue.android.hurricane.R;

import java.util.Observer;

import unnamed.AppConfig;
import unnamed.ActivityNavigator;
import unnamed.AlertUtil;
import unnamed.AppLogger;
import unnamed.FacebookLogin;
import unnamed.InterfaceController;
import unnamed.InterfaceFragment;
import unnamed.ScreenUtils;
import unnamed.StoreHelper;
import unnamed.ThreadUtil;
import unnamed.TwitterSessionManager;
import unnamed.WeatherForecastFeed;

public class WHTMainActivity extends WDTBaseFragmentActivity implements PushAlertDialog.AlertViewCallback, WHTHeaderBar.HeaderBarProvider {

	private View fullLayout;
	/**
	 * Null before the first load and after unloadInterface; ensureLoaded treats null as the signal
	 * to build the interface.
	 */
	private InterfaceManager manager;
	
	private WHTHeaderBar headerBar;
	
	private View popupOuterView;
	private TextView popupText;
	private View popupProgressBar;

	/**
	 * A new instance is added on every resume and removed on pause, so each add has a matching
	 * delete.
	 */
	private Observer observer;
	/**
	 * Created on the first resume and kept across pauses; onDestroy unregisters it.
	 */
	private WDTPushAlertBroadcastReceiver pushReceiver;
	
	private WHTLocationListFragment locationListFragment = null;
	private WHTSupportFragment supportFragment = null;
	private WHTSettingsFragment settingsFragment = null;

	/**
	 * Stops showOverlay and hideOverlay from repeating: two showOverlay calls in a row call
	 * showLayer once.
	 */
	private boolean overlayShown = false;
	
	/**
	 * Package-private so that ResetBackPressRunnable can clear it; it is true only during the
	 * one-second window after a first back press at the root.
	 */
	boolean isBackPressed = false;
	
	/**
	 * One shared instance, so onBackPressed can cancel the pending reset with removeCallbacks.
	 */
	private Runnable exitResetRunnable = new ResetBackPressRunnable(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// finish() only asks for the activity to close; the rest of onCreate still runs and builds
		// the interface.
		if (com.valteno.android.whitelabel.application.AppConfig.isPastCutoffDate())
		{
				finish();
		}

		WDTBaseApplication.getInstance().setCurrentActivity(this, WHTMainActivity.class);
		
		// Don't rotate on phones
		if (ScreenUtils.isNotTablet()) {
		    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		ensureLoaded();
	}
	
	/**
	 * Acts only while no manager is attached. onCreate and onStart both call it, so on a normal
	 * launch the onStart call does nothing. After onSaveInstanceState unloads the interface, the
	 * next onStart rebuilds it.
	 */
	private void ensureLoaded() {
		if (manager == null) {
			loadInterface();
			handleIntentAlert();
		}
	}
	
	private void findViews() {
		popupOuterView = findViewById(R.id.infoPopupOuterView);
		popupText = (TextView) findViewById(R.id.infoPopupTextView);
		popupProgressBar = findViewById(R.id.infoPopupProgressBar);
		fullLayout = findViewById(R.id.layoutFull);
		headerBar = (WHTHeaderBar)findViewById(R.id.toolbar);
	}

	/**
	 * Links the location list fragment from the layout to the current interface fragment and hides
	 * it. If the layout has no such fragment, the field becomes null and the support and settings
	 * transactions skip hiding it.
	 */
	private void setupLocationFragment() {
		InterfaceFragment interfaceFragment = manager.getInterfaceFragment();
        locationListFragment = (WHTLocationListFragment)getSupportFragmentManager().findFragmentById(R.id.locationFragment);
        if (locationListFragment != null) {
        	locationListFragment.setInterfaceFragment(interfaceFragment);
        	getSupportFragmentManager().beginTransaction().hide(locationListFragment).commit();
        }
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Facebook and Twitter login see every result, whatever the request code, before the
		// switch runs.
		FacebookLogin.getInstance().onActivityResult(requestCode, resultCode, data);
		TwitterSessionManager.getInstance().onActivityResult(requestCode, resultCode, data);

		// Results are forwarded as messages or to the billing helper. Photos act only on
		// RESULT_OK; the billing helper gets every purchase result, so a cancelled or failed one
		// ends too.
		switch (requestCode) {
		case 7000:
			if (resultCode == RESULT_OK) {
				// On RESULT_OK a data intent is assumed here; the 7001 case below allows it to be
				// null and then posts a null Uri.
				Uri selectedImage = data.getData();
				ActivityNavigator.postMessage("msgImageChosen", selectedImage);
			}
			break;
		case 7001:
			if (resultCode == RESULT_OK) {
				Uri selectedImage = null;
				if (data != null) {
					selectedImage = data.getData();
				}
				ActivityNavigator.postMessage("msgPhotoAvailable", selectedImage);
			}
			break;
		case 10002:
				StoreHelper iabHelper = FeatureManager.getInstance().getBillingHelper();
		        if (iabHelper != null) {
		        	iabHelper.onActivityResult(requestCode, resultCode, data);
		        }
			break;
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// getIntent must return the new intent, so that handleIntentAlert reads its alert and not
		// the launch intent's.
		setIntent(intent);
		handleIntentAlert();
	}

	@Override
	public void onStart() {
		super.onStart();
		
		ensureLoaded();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		registerListeners();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		unregisterListeners();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The push receiver registered itself when registerListeners made it.
		if (pushReceiver != null) {
			ActivityNavigator.unregisterReceiver(pushReceiver);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The interface is torn down here instead of saved. Unless readVersionName reports false,
		// manager is cleared, so the next onStart rebuilds it through ensureLoaded.
		unloadInterface();
	}

	final void loadInterface() {
		WeatherForecastFeed.setDefaultParams(ConfigHelper.getForecastOverride());

		// Remove the last interface if one was loaded
		boolean wasLoaded = unloadInterface();

		// Replacing the content view drops all the old views, which is why findViews runs next.
		setContentView(InterfaceManager.getLayoutResId());
		
		findViews();
		
		AppLogger.debug("WHTMainActivity - loadInterface");
		manager = InterfaceManager.attach(this);
		
		setupLocationFragment();
		
		InterfaceFragment interfaceFragment = manager.getInterfaceFragment();

		// Only a rebuild restores state, and it passes a null bundle; on a first load,
		// onPostCreate restores from the saved bundle instead.
		if (wasLoaded) {
			interfaceFragment.restoreState((Bundle) null);
		}
		interfaceFragment.setManager(manager);
	}

	/**
	 * Returns whether a manager was attached. If readVersionName reports false, it returns false
	 * at once and leaves the manager and views in place. Otherwise it detaches and clears the
	 * manager and removes rootLayout from its parent.
	 */
	private boolean unloadInterface() {
		boolean wasLoaded = false;
		
    	boolean requirementsMet = ((WHTApplication)WDTBaseApplication.getInstance()).readVersionName();
    	if (!requirementsMet) {
    		return wasLoaded; 
    	}

		wasLoaded = manager != null;
		if (wasLoaded) {
			manager.detach(this);
		}
		manager = null;

		// On a first load no layout has been set yet, so the lookup finds nothing and the removal
		// is skipped.
		View rootView = findViewById(R.id.rootLayout);
		if (rootView != null) {
			ViewGroup parent = (ViewGroup)rootView.getParent();
			parent.removeView(rootView);
		}

		return wasLoaded;
	}

	private void registerListeners() {
		if (pushReceiver == null) {
			pushReceiver = new WDTPushAlertBroadcastReceiver(this, this);
		}
		observer = new ActivityReloadObserver(this);
		AppConfig.getInstance().addObserver(observer);
	}

	private void unregisterListeners() {
		AppConfig.getInstance().deleteObserver(observer);
	}
	
	@Override
	public WHTHeaderBar getHeaderBar() {
		return headerBar;
	}

	/**
	 * Only installs the bar as the support action bar; getHeaderBar still returns the bar that
	 * findViews found.
	 */
	public void setHeaderBar(WHTHeaderBar headerBar) {
		setSupportActionBar(headerBar);
	}

	public InterfaceController getManager() {
		return manager;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return manager.getInterfaceFragment().onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		InterfaceFragment interfaceFragment = manager.getInterfaceFragment();
		// The interface fragment handles the key first; the default handling runs only if it
		// returns false or there is no fragment.
		boolean result = interfaceFragment == null ? false : interfaceFragment.handleKeyDown(keyCode, event);
		if (!result) {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
		
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		InterfaceFragment interfaceFragment = manager.getInterfaceFragment();
		interfaceFragment.restoreState(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		manager.getInterfaceFragment().onConfigurationChanged(newConfig);
	}

	/**
	 * Reads a push alert from the current intent. An alert that has a known location or is a media
	 * alert shows a loading popup and schedules ShowLocationAlertRunnable for 3000 ms later. Any
	 * other alert, or an intent with no alert, changes nothing.
	 */
	public void handleIntentAlert() {
		WDTPushAlert alert = PushAlertHelper.getAlertFromIntent(getIntent());
		if (alert != null) {
			WDTLocation location = PushAlertHelper.findAlertLocation(alert);
			if (location != null || alert.isMedia()) {
				if (location != null) {
					showPopup("Loading alert for " + location.getName() + " ...");
				} else {
					showPopup("Loading media alert...");
				}
				ThreadUtil.postDelayed(new ShowLocationAlertRunnable(this, location, alert), 3000L);
			}
		}
	}
	
	public void hideOverlay() {
		if (overlayShown) {
			overlayShown = false;
			manager.getInterfaceFragment().hideLayer(fullLayout);
		}
	}

	public void showOverlay() {
		if (!overlayShown) {
			overlayShown = true;
			manager.getInterfaceFragment().showLayer(fullLayout);
		}
	}

	/**
	 * Reuses one support fragment and adds it over the full-screen container with slide animations
	 * for entering and popping. It hides the location list and records the step on the back stack,
	 * so a back press removes it.
	 */
	public void showSupportFragment() {
		if (supportFragment == null) {
			supportFragment = new WHTSupportFragment();
		}
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		
		t.setCustomAnimations(R.anim.transition_from_right, R.anim.transition_to_left, R.anim.transition_from_left, R.anim.transition_to_right);
		
		AlertUtil.addFragment(t, this, supportFragment, "Support", R.id.fullScreenLayout);
		 // Hide the location list
        if (locationListFragment != null) {
        	t.hide(locationListFragment);
        }
        t.addToBackStack(null);
		t.commit();
	}
	
	/**
	 * Follows the same flow as showSupportFragment; the back stack entry makes onBackPressed pop
	 * it instead of starting the exit check.
	 */
	public void showSettingsFragment() {
		if (settingsFragment == null) {
			settingsFragment = new WHTSettingsFragment();
		}
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		
		t.setCustomAnimations(R.anim.transition_from_right, R.anim.transition_to_left, R.anim.transition_from_left, R.anim.transition_to_right);

		AlertUtil.addFragment(t, this, settingsFragment, "Settings", R.id.fullScreenLayout);
        // Hide the location list
        if (locationListFragment != null) {
        	t.hide(locationListFragment);
        }
        t.addToBackStack(null);
		t.commit();
	}

	@Override
	public void onViewAlert(WDTLocation location, WDTPushAlert alert) {
		if (location != null) {
			showPopup("Loading alert for " + location.getName() + " ...");
		} 
		ThreadUtil.postDelayed(new ShowMediaAlertRunnable(this, location, alert), 3000L);
	}

	/**
	 * Clears the whole back stack and the alert count, then shows the alert through the interface
	 * fragment. A location is selected only if it differs from the current one. With no location
	 * and a non-media alert, only the popup is hidden. alert must be non-null when location is
	 * null.
	 */
	public void showAlert(WDTLocation location, WDTPushAlert alert) {
		// Remove anything from the back stack
		getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		// Reset the alert count back to zero
		WDTGooglePushService.resetAlertCount();
		if (location != null || alert.isMedia()) {
			if (location != null) {
				if (!location.equals(LocationManager.getInstance().getSelected())) {
					LocationManager.getInstance().selectLocation(location);
				}
				location.pauseAll();
			}
			manager.getInterfaceFragment().displayAlert(alert, location);
		} else {
			hideAlertPopup();
		}
	}
	
	@Override
	public void onBackPressed() {
        // The interface fragment handles back first. At the root, the first press sets
        // isBackPressed, shows a toast and schedules the reset for 1000 ms later; a second press
        // before then cancels the reset and closes the activity. For example, presses 600 ms apart
        // exit, while presses 1200 ms apart show the toast twice.
        if (!manager.getInterfaceFragment().handleBackPressed()) {
        	if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
        		if (!isBackPressed) {
        			isBackPressed = true;
		           	Toast.makeText(this, "Double tap on the back button to quit.", Toast.LENGTH_SHORT).show();
		           	ThreadUtil.postDelayed(exitResetRunnable, 1000L);
           		} else {
        			ThreadUtil.removeCallbacks(exitResetRunnable);
        			super.onBackPressed();
        		}
        	} else {
        		super.onBackPressed();
        	}
        }
	}

	/**
	 * Shows a blocking popup with a progress bar; its listener consumes touches, so the popup
	 * stays until hideAlertPopup runs.
	 */
	public void showPopup(String text) {
		popupText.setText(text);
		popupOuterView.setVisibility(View.VISIBLE);
		popupProgressBar.setVisibility(View.VISIBLE);
		popupOuterView.setOnTouchListener(new ConsumeTouchListener(this));
	}
	
	public void showPopupWithClose(String text) {
		popupText.setText(text + " (Touch to close popup)");
		popupOuterView.setVisibility(View.VISIBLE);
		popupProgressBar.setVisibility(View.GONE);
		popupOuterView.setOnTouchListener(new HidePopupTouchListener(this));
	}
	
	public void hideAlertPopup() {
		popupText.setText("");
		popupOuterView.setVisibility(View.GONE);
		popupOuterView.setOnTouchListener(null);
	}
}
