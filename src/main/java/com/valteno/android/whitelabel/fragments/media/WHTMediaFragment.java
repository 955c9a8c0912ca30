/*
 * Media screen that builds a MediaProvider from its media config, inflates the layout the config
 * names, and fills it with one sub-fragment per feed. loadFromArguments parses the config when it
 * is loaded or assigned, and sets mediaProvider, title and layoutId before onCreateView inflates
 * the layout. onActivityCreated then looks for a twitter feed, adds the sub-fragments in one child
 * transaction, and sets up the activity's header bar, which is rebuilt each time the fragment is
 * shown again. Upload or tweet header buttons appear only when there is exactly one feed.
 */
package com.valteno.android.whitelabel.fragments.media;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valteno.android.common.location.WDTLocation;
import com.valteno.android.pushlib.WDTPushAlert;
import com.valteno.android.whitelabel.R;
import com.valteno.android.whitelabel.WHTMainActivity;
import com.valteno.android.whitelabel.fragments.media.MediaSubFragment.DisplayType;
import com.valteno.android.whitelabel.fragments.media.layouts.MediaLayout;
import com.valteno.android.whitelabel.fragments.media.subfragments.BlogFragment;
import com.valteno.android.whitelabel.fragments.media.subfragments.FacebookFragment;
import com.valteno.android.whitelabel.fragments.media.subfragments.MediaAlertListFragment;
import com.valteno.android.whitelabel.fragments.media.subfragments.MoreAppsFragment;
import com.valteno.android.whitelabel.fragments.media.subfragments.TwitterMediaFragment;
import com.valteno.android.whitelabel.fragments.media.subfragments.VideoFragment;
import com.valteno.android.whitelabel.gui.WHTHeaderBar;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import unnamed.AlertUtil;
import unnamed.BaseMediaFragment;
import unnamed.BaseMediaLoader;
import unnamed.JsonUtils;
import unnamed.ParamMap;
import unnamed.ResourceCache;

public class WHTMediaFragment extends BaseMediaFragment {
	
	/**
	 * Set in onActivityCreated when any feed has type twitter, and read by setupHeaderBar.
	 */
	private boolean hasTwitter = false;
	
	protected String title = null;
	
	/**
	 * loadFromArguments replaces zero with the default layout, so after it runs this always holds
	 * a layout id.
	 */
	private int layoutId = 0;

	//cj specific
	private boolean allowUploads = false;
	
	private MediaLayout mediaLayout;

	private MediaProvider mediaProvider;
	
	/**
	 * Click listener for the single header button, taken from a cj or twitter sub-fragment in
	 * addSubFragments.
	 */
	private OnClickListener headerButtonListener;

	@Override
	protected void onMediaConfigLoaded() {
		loadFromArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		restoreMediaConfig(savedInstanceState);
		
		// Relies on loadFromArguments having already set layoutId.
		View v = inflater.inflate(layoutId, container, false);
		
		// The layout root must be a MediaLayout, otherwise this cast throws.
		mediaLayout = (MediaLayout)v;
		// The provider is null when no config has been parsed or the config had no feeds array,
		// and the layout is then given none.
		if(mediaProvider != null) {
			mediaLayout.setMediaProvider(mediaProvider);
		}
		
		return v;
	}
	
	@Override
	public String getMediaKey() {
		return "Media";
	}
	
	public MediaProvider getMediaProvider() {
		return mediaProvider;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// One twitter feed among several still sets the flag, but setupHeaderBar shows the tweet
		// button only for a single feed.
		int providerCount = mediaProvider == null ? 0 : mediaProvider.getCount();
		for(int i = 0; i < providerCount; i++) {
			String provType = mediaProvider.getAccountType(i);
			if(provType.equals("twitter")) {
				hasTwitter = true;
			}
		}

		// mediaLayout comes from onCreateView, so the view must have been created first.
		mediaLayout.setActivity(getActivity());
		
		// addSubFragments sets allowUploads and headerButtonListener, and setupHeaderBar reads
		// both, so this order matters.
		addSubFragments();
		
		setupHeaderBar();
	}
	
	protected void setupHeaderBar() {
		// Skipped until the base class's dataListener reports ready; onHiddenChanged calls this
		// again when the fragment is shown.
		if(!dataListener.isReady()) {
			return;
		}

		WHTHeaderBar headerBar = ((WHTMainActivity)getActivity()).getHeaderBar();

		if(headerBar == null) {
			return;
		}

		// Existing items are cleared first, so repeated calls do not stack duplicate buttons.
		headerBar.clearItems();			
		
		if(title != null) {
			headerBar.setTitle(title);
		}

		//header buttons are only shown when there is a single feed
		if(mediaProvider == null || mediaProvider.getCount() != 1) {
			return;
		}
		
		// Upload takes priority: when allowUploads is set, only the upload button is added and the
		// tweet check is skipped.
		if(allowUploads) {
			ImageView uploadMarker = new ImageView(getActivity());
			uploadMarker.setAdjustViewBounds(true);
			uploadMarker.setImageResource(R.drawable.ic_action_upload);
			int color = getResources().getColor(com.wvue.android.hurricane.R.color.headerbarButtonColor);
			uploadMarker.setColorFilter(color);
			LinearLayout.LayoutParams markerParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			// Layout margins are in pixels, so this gap does not scale with screen density.
			markerParams.rightMargin = 5;
			uploadMarker.setLayoutParams(markerParams);
			headerBar.addItem(uploadMarker);
			// Without a listener the button is still shown but does nothing when tapped.
			if(headerButtonListener != null) {
				uploadMarker.setOnClickListener(headerButtonListener);
			}
			return;
		}
		
		if(hasTwitter) {
			ImageView tweetMarker = new ImageView(getActivity());
			tweetMarker.setAdjustViewBounds(true);
			tweetMarker.setImageResource(R.drawable.compose);
			tweetMarker.setColorFilter(Color.WHITE);
			LinearLayout.LayoutParams markerParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			markerParams.rightMargin = 5;
			tweetMarker.setLayoutParams(markerParams);
			headerBar.addItem(tweetMarker);
			if(headerButtonListener != null) {
				tweetMarker.setOnClickListener(headerButtonListener);
			}
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		
		// Only becoming visible rebuilds the header bar; hiding does nothing.
		if(!hidden) {
			setupHeaderBar();
		}
	}
	
	/**
	 * Picks the sub-fragment class by type. Video and cj fragments come from
	 * AlertUtil.createFragment by name, the rest are built directly, and an unknown type returns
	 * null. Unlike MediaProvider, "video" gets its own fragment rather than the RSS one.
	 */
	private MediaSubFragment createSubFragment(String	accountType, BaseMediaLoader feedConfig, String pageTitle, String imageUrl) {
		
		MediaSubFragment fragment = null;
		
		if(isVideo(accountType)) {
			fragment = AlertUtil.createFragment("Video");
			
		}
		else if(isLiveVideo(accountType)) {
			fragment = new VideoFragment();
		}
		else if(isCellJournalist(accountType)) {
			fragment = AlertUtil.createFragment("CellJournalist");
		}
		else if(isFacebook(accountType)) {
			fragment = new FacebookFragment();
		}
		else if(isTwitter(accountType)) {
			fragment = new TwitterMediaFragment();
		}
		else if(isRss(accountType)) {
			fragment = new BlogFragment();
		}
		else if(isMediaAlerts(accountType)) {
			fragment = new MediaAlertListFragment();
		}
		else if(isAppStore(accountType)) {
			fragment = new MoreAppsFragment();
		}

		if(fragment != null) {
			fragment.setParentFragment(this);
			// feedConfig may be null when MediaProvider could not build a loader for this entry.
			fragment.bindItem(feedConfig, pageTitle, imageUrl);
			
			// The shared media data is attached only when the base class has some.
			JsonObject mediaData = getMediaData();
			if(mediaData != null) {
				fragment.setData(mediaData);
			}
		}
		
		return fragment;
	}

	/**
	 * Does nothing without a provider. Fragments for all feeds are added in one transaction
	 * committed at the end, so they are added together.
	 */
	private void addSubFragments() {
		
		if(mediaProvider == null) {
			return;
		}
		
		FragmentManager manager = getChildFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		
		final int providerCount = mediaProvider.getCount();
		final boolean hasSingle = providerCount == 1;

		for(int i = 0; i < providerCount; i++) {
			String accountType = mediaProvider.getAccountType(i);
			
			BaseMediaLoader feedConfig = mediaProvider.getAccount(i);
			
			String pageTitle = mediaProvider.getAccountTitle(i);
			
			String imageUrl = mediaProvider.getImageName(i);
			
			// With several cj feeds, the flag from the last one is kept.
			if(accountType.equals("cj")) {
				allowUploads = mediaProvider.allowsUploads(i);
			}
			
			MediaSubFragment subFragment = createSubFragment(accountType, feedConfig, pageTitle, imageUrl);
			if(subFragment != null) {
				//single account means single feed... make sure we don't show the section header
				if(hasSingle) {
					subFragment.setHeaderHidden();
				}
	
				mediaLayout.setMediaSubFragment(subFragment);
				
				// Each type that createSubFragment accepts ends up ADAPTER and loaded; the
				// branches differ only in whether the header listener is taken.
				boolean markLoaded = isVideo(accountType) || isLiveVideo(accountType) || isFacebook(accountType) || isRss(accountType) || isMediaAlerts(accountType) || isAppStore(accountType);
				if(markLoaded) {
					subFragment.setDisplayType(DisplayType.ADAPTER);
					subFragment.setLoaded();
				}
				else if(isCellJournalist(accountType)) {
					subFragment.setDisplayType(DisplayType.ADAPTER);
					subFragment.setLoaded();
					// The cj listener is kept only for a single feed. The twitter listener is kept
					// regardless, but setupHeaderBar only uses it when there is one feed.
					if(providerCount == 1) {
						headerButtonListener = subFragment.getClickListener();
					}
				}
				else if(isTwitter(accountType)) {
					// With several twitter feeds, the listener from the last one is kept.
					headerButtonListener = subFragment.getClickListener();
					subFragment.setDisplayType(DisplayType.ADAPTER);
					subFragment.setLoaded();
				}

				// When the layout returns 0, the fragment is skipped and never added to the
				// transaction.
				int containerId = mediaLayout.getContainerId(subFragment, accountType);
				if(containerId != 0) {
					AlertUtil.addFragment(transaction, getActivity(), subFragment, subFragment.getTag(), containerId);
				}
			}
		}

		transaction.commit();
	}

	/**
	 * Does nothing without mediaConfig. A feeds array yields a new provider; without one, any
	 * earlier provider is kept.
	 */
	public void loadFromArguments() {
		if(mediaConfig == null) {
			return;
		}
		
		JsonObject data = mediaConfig.toDictionary();
		
		JsonArray jsonArray = JsonUtils.getJsonArray(data, "feeds");
		if (jsonArray != null) {
			mediaProvider = new MediaProvider(jsonArray);
		}
		
		// The title stays null when the config has none, and setupHeaderBar then leaves the bar's
		// title unchanged.
		title = JsonUtils.getString(data, "title");
		
		String layoutName = mediaConfig.getString("collectionLayoutPhone");
		if(layoutName != null) {
			// A collectionLayoutPhone of "Grid" looks up the layout resource named
			// media_layout_grid.
			layoutId = ResourceCache.getResourceId(String.format("media_layout_%s", layoutName.toLowerCase()), "layout");
		}
		
		// A failed lookup or a missing layout name falls back to the default layout.
		if(layoutId == 0) {
			layoutId = com.wvue.android.hurricane.R.layout.media_layout_default;
		}
	}
	
	/**
	 * Parses the config as loadFromArguments does, layout included, since onCreateView inflates it.
	 */
	@Override
	public void assignMediaConfig(ParamMap value) {
		super.assignMediaConfig(value);
		
		loadFromArguments();
	}

	public void onPushAlert(WDTPushAlert alert, WDTLocation loc) {
		
		String accountType = mediaProvider.getAccountType(0); 
		if(!isMediaAlerts(accountType)) {
			return;
		}
	}

	/**
	 * These checks call equals on the literal, so a null type gives false instead of throwing.
	 */
	private static boolean isVideo(String accountType) {

		return "video".equals(accountType);
	}

	private static boolean isLiveVideo(String accountType) {

		return "liveVideo".equals(accountType);
	}

	private static boolean isCellJournalist(String accountType) {

		return "cj".equals(accountType);
	}
	
	private static boolean isFacebook(String accountType) {
		
		return "facebook".equals(accountType);
		
	}

	private static boolean isTwitter(String accountType) {
		
		return "twitter".equals(accountType);
	}
	
	private static boolean isRss(String accountType) {
		
		return "rss".equals(accountType);
	}
	
	private static boolean isMediaAlerts(String accountType) {
		
		return "mediaAlerts".equals(accountType);
	}
	
	private static boolean isAppStore(String accountType) {
		
		return "appStore".equals(accountType);
	}

}
