/*
 * Base class for the fragments that each show one media feed inside a parent media screen. A
 * subclass calls bindSection to store its title and image and to register dataObserver on its
 * loader, and calls bindHeader to find its header views. When the loader notifies, refreshData
 * picks a layout method by displayType and then ends any pull-to-refresh in progress. The helper
 * listeners in this package hold the fragment and call back into onItemSelected, loadData and
 * refreshData, and the refresh listeners also read the listView and gridView fields.
 */
package com.valteno.android.whitelabel.fragments.media;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wvue.android.hurricane.R;

import java.util.List;
import java.util.Observer;

import unnamed.AlertUtil;
import com.google.gson.JsonObject;
import unnamed.BaseMediaFragment;
import unnamed.BaseMediaLoader;
import unnamed.ResourceCache;

public abstract class MediaSubFragment extends Fragment {

	/**
	 * Selects which refresh method refreshData calls; CUSTOM_BLOCK is the default.
	 */
	public enum DisplayType {ADAPTER, CUSTOM_HORIZONTALSCROLL, CUSTOM_BLOCK};
	
	protected String sectionTitle;
	
	protected int sectionImageResId;
	
	protected JsonObject data;
	
	/**
	 * Set through setParentFragment before bindItem is called.
	 */
	public BaseMediaFragment parentFragment;
	
	/**
	 * Changed only by setLoaded; the parent screen calls it for every sub-fragment it creates.
	 */
	protected boolean loaded = false;
	
	protected DisplayType displayType = DisplayType.CUSTOM_BLOCK;
	
	protected boolean headerHidden = false;
	
	/**
	 * Row positions pass through unchanged, while gridItemClickListener subtracts one before
	 * calling onItemSelected.
	 */
	protected OnItemClickListener innerItemClickListener = new ListItemClickListener(this);

	protected OnItemClickListener gridItemClickListener = new GridItemClickListener(this);
	
	/**
	 * The clicked view must carry an Integer tag, which becomes the position; a view without a tag
	 * makes the unboxing throw.
	 */
	protected OnClickListener headerClickListener = new TagClickListener(this);
	
	private TextView sectionTitleView;
	
	private ImageView sectionImageView;
	
	/**
	 * These are package-private so the refresh listeners can set their last-updated labels; each
	 * stays null until its setup method runs.
	 */
	PullToRefreshListView listView;
	PullToRefreshGridView gridView;
	
	/**
	 * A single observer instance, registered with the loader by bindSection.
	 */
	protected Observer dataObserver = new DataObserver(this);

	public void setData(JsonObject data) {
		this.data = data;
	}

	abstract protected void loadData();
	
	abstract protected void onItemClicked(int position);

	/**
	 * Package-level entry point for the click listeners, so subclasses only implement
	 * onItemClicked.
	 */
	void onItemSelected(int position) {
		onItemClicked(position);
	}

	abstract public void bindItem(Object feedConfig, String pageTitle , String imageUrl );
	
	/**
	 * The default refresh methods throw, so a subclass must override the one matching its
	 * displayType or its first data update throws.
	 */
	protected void refreshAdapterLayout(final List<?> data) {
		throw new RuntimeException("refreshAdapterLayout(final List<Object> inData) not defined");
	}
	
	protected void refreshCustomBlockLayout(final List<?> data) {
		throw new RuntimeException("refreshCustomBlockLayout(final List<Object> inData) not defined");
	}
	
	protected void refreshHorizontalScrollLayout(final List<?> data) {
		throw new RuntimeException("refreshCustomHorizontalScrollLayout(final List<Object> inData) not defined");
	}
	
	public abstract OnClickListener getClickListener();
	
	/**
	 * Looks up the pull-to-refresh list by id, hides its indicator, and attaches a refresh
	 * listener that reloads the given loader. It returns the inner ListView for the subclass to
	 * fill.
	 */
	protected ListView setupListView(int listViewResId, View fragmentView, final BaseMediaLoader account) {
		
		listView = (PullToRefreshListView)fragmentView.findViewById(listViewResId);
		
		listView.setShowIndicator(false);

		listView.setOnRefreshListener(new ListRefreshListener(this, account));

		return listView.getRefreshableView();
	}
	
	/**
	 * The grid counterpart of setupListView; its refresh listener also reloads the given loader.
	 */
	protected GridView setupGridView(int listViewResId, View fragmentView, final BaseMediaLoader account) {
		
		gridView = (PullToRefreshGridView)fragmentView.findViewById(listViewResId);
		
		gridView.setShowIndicator(false);

		gridView.setOnRefreshListener(new GridRefreshListener(this, account));

		return gridView.getRefreshableView();
	}

	/**
	 * Called through dataObserver with the loader's notification payload.
	 */
	final void refreshData(List<?> data) {
		
		// When the fragment is not ready, the update is dropped and any pull-to-refresh spinner is
		// left running.
		if(!AlertUtil.isFragmentReady(this)) {
			return;
		}
		
		switch(displayType) {
			case ADAPTER: 
				refreshAdapterLayout(data);
				break;
			case CUSTOM_BLOCK:
				refreshCustomBlockLayout(data);
				break;
			case CUSTOM_HORIZONTALSCROLL:
				refreshHorizontalScrollLayout(data);
				break;
		}
		
		// A subclass may have set up a list, a grid or both, and each one that exists is
		// completed.
		if(listView != null) {
			listView.onRefreshComplete();
		}

		if(gridView != null) {
			gridView.onRefreshComplete();
		}
	}
		
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		if(sectionTitleView != null) {
			sectionTitleView.setText(sectionTitle);
		}

		if(sectionImageView != null) {
			// A zero id means no image resource was resolved, so the current image is kept.
			if(sectionImageResId != 0) {
				sectionImageView.setImageResource(sectionImageResId);
			}
		}
	}
	
	public void setParentFragment(BaseMediaFragment fragment) {
		this.parentFragment = fragment;
	}

	public void setLoaded() {
		this.loaded = true;
	}
	
	public boolean isLoaded() {
		
		return loaded;
	}
	
	public void setDisplayType(DisplayType type) {
		displayType = type;
	}
	
	public DisplayType getDisplayType() {
		return displayType;
	}

	public void setHeaderHidden() {
		
		headerHidden = true;
	}
	
	/**
	 * setHeaderHidden must be called before this runs, since the hidden flag is read only here.
	 */
	protected final void bindHeader(View view) {
		
		sectionTitleView = (TextView)view.findViewById(R.id.sectionTitleTextView);
		sectionImageView = (ImageView)view.findViewById(R.id.sectionImageView);
		
		View headerView = view.findViewById(R.id.sectionHeaderView);
		if(headerView != null) {
			// A hidden header becomes GONE and gets no click listener; otherwise tapping it calls
			// loadData.
			if(headerHidden) {
				headerView.setVisibility(View.GONE);
			}
			else {
				headerView.setOnClickListener(new HeaderClickListener(this));
			}
		}
	}
	
	protected final void bindSection(String pageTitle , String imageUrl, BaseMediaLoader account) {

		// A null title becomes empty, so onResume always sets some text.
		sectionTitle = pageTitle;
		if(sectionTitle == null) {
			sectionTitle = "";
		}

		// The image name is resolved to a resource id through ResourceCache; a result of zero
		// leaves the header image unchanged in onResume.
		sectionImageResId = ResourceCache.getResourceId(imageUrl);

		// From here on each notification from this loader reaches refreshData, so the loader must
		// notify with a List.
		account.addObserver(dataObserver);
	}

}
