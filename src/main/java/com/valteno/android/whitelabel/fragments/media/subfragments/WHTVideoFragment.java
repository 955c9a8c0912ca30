/*
 * Shows a video feed from a FeedUrlLoader as a list, a block, or a horizontal strip, depending on
 * the display type. onCreateView inflates the matching layout, and onResume builds the list
 * adapter over the loader's list and then reloads the loader. refreshAdapterLayout rebuilds the
 * adapter, and refreshHorizontalScrollLayout redraws the strip from the new items. While not
 * loaded, the list is a single row without dividers. Tapping an item plays it through
 * VideoLauncher, along with any analytics in data.
 */
package com.valteno.android.whitelabel.fragments.media.subfragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valteno.android.whitelabel.fragments.media.MediaSubFragment;
import com.valteno.android.whitelabel.fragments.media.WHTMediaFragment;
import com.wvue.android.hurricane.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.Dimensions;
import unnamed.FeedUrlLoader;
import unnamed.ImageUrlLoader;
import com.google.gson.JsonObject;
import unnamed.JsonUtils;
import unnamed.VideoItem;
import unnamed.VideoLauncher;

public class WHTVideoFragment extends MediaSubFragment {
	
	/**
	 * One image loader per fragment instance, created at construction; both the adapter and the
	 * strip load images through it.
	 */
	private ImageUrlLoader imageLoader = new ImageUrlLoader("MediaVideo");
	private VideoAdapter adapter;
	private FeedUrlLoader dataSource;
	
	private ListView innerListView;
	private LinearLayout contentLayout;


	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		View view = null;
				
		DisplayType currentType = super.getDisplayType();
        // Only ADAPTER, CUSTOM_BLOCK and CUSTOM_HORIZONTALSCROLL have layouts; any other type
        // leaves view null and reaches the exception below.
        switch(currentType) {
            case ADAPTER:
        		view = inflater.inflate(R.layout.fragment_media_video_details_list, container, false);
        		innerListView = super.setupListView(R.id.videoListView, view, dataSource);
        		innerListView.setOnItemClickListener(gridItemClickListener);          		
        		// Removing dividers goes with getCount's cap of one row for the preview.
        		if(!isLoaded()) {
                	innerListView.setDividerHeight(0);
            	}
                break;
            case CUSTOM_BLOCK:
            	view = inflater.inflate(R.layout.fragment_media_video_block, container, false);
                contentLayout = (LinearLayout) view.findViewById(R.id.contentLayout);
                break;
            case CUSTOM_HORIZONTALSCROLL:
                view = inflater.inflate(R.layout.fragment_media_video_horizontalscroll, container, false);
                contentLayout = (LinearLayout) view.findViewById(R.id.contentLayout);
                break;
            default:
                break;
        }

		if(view == null) {
            throw new RuntimeException("Layout not defined for WHTVideoFragment");
        }
		
        super.bindHeader(view);
        
        return view;
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		loadAdapter();
		// The adapter is built before the reload so the list shows the loader's existing items;
		// dataSource must have been bound by bindItem before resume.
		dataSource.load(true);
	}
	
	private void loadAdapter() {
		DisplayType currentType = super.getDisplayType();
		// Built over the loader's current list, which each load replaces. It must be an ArrayList or
		// the cast fails; a null list leaves the adapter unset until refreshAdapterLayout retries.
		if(currentType == DisplayType.ADAPTER) {
        	// The list keeps this exact list object; refreshAdapterLayout calls loadAdapter again
        	// when new items arrive.
        	ArrayList<VideoItem> videoItems = (ArrayList<VideoItem>) dataSource.getList();
        	if(videoItems != null) {
        		adapter = new VideoAdapter(this, R.layout.listitem_video, videoItems);        		
	            innerListView.setAdapter(adapter);
        	}        	
        }
	}

	@Override
	public void bindItem(final Object item, final String title, final String key) {
		// The bound item must be a FeedUrlLoader or the cast throws.
		dataSource = (FeedUrlLoader) item;
		super.bindSection(title, key, dataSource);
	}
	
	/**
	 * Holds the fragment weakly. Once it is collected, getCount reports 0; getView still binds the
	 * title but skips image loading, because the image loader belongs to the fragment.
	 */
	static class VideoAdapter extends ArrayAdapter<VideoItem> {
		private WeakReference<WHTVideoFragment> fragmentRef;
        LayoutInflater inflater;
        int layoutResId = 0;

		public VideoAdapter(final WHTVideoFragment frag, final int resource, final List<VideoItem> objects) {
			super(frag.getActivity(), resource, objects);
			fragmentRef = new WeakReference<WHTVideoFragment>(frag);
			inflater = (LayoutInflater) frag.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layoutResId = resource;
		}

		@Override
		public int getCount() {
			int retVal = 0;
            WHTVideoFragment frag = fragmentRef.get();
            if(frag != null) {
            	retVal = super.getCount();
            	if(!frag.isLoaded()) {
            		// The preview shows one row: a feed of 5 videos yields a count of 1, and an
            		// empty feed yields 0.
            		retVal = retVal > 1 ? 1 : retVal;
            	}
            }
            return retVal;
		}

		@Override
		public View getView(final int position, View view, final ViewGroup parent) {
            VideoViewHolder holder;
            if (view == null) {
            	holder  = new VideoViewHolder();                
                view = inflater.inflate(layoutResId, parent, false);
                holder.thumbnailView = (ImageView) view.findViewById(R.id.videoImageView);
                holder.titleView = (TextView) view.findViewById(R.id.titleView);

                view.setTag(holder);
            } else {
            	holder = (VideoViewHolder) view.getTag();
                // Clears the recycled row's old thumbnail so it doesn't flash the previous video
                // while the new one loads.
                holder.thumbnailView.setImageBitmap(null);
            }
            
            holder.position = position;
            ImageView imageView = holder.thumbnailView;                
            holder.titleView.setText(getItem(position).title);
            imageView.setTag(position);

            // List rows ask for the image closest to 200×200, while strip cells ask for 300×300.
            String imageUrl = getItem(position).findClosestImageUrl(new Dimensions(200.0F, 200.0F));
            
            WHTVideoFragment frag = fragmentRef.get();
            ImageUrlLoader loader = null;
            if(frag != null) {
            	loader = frag.imageLoader;
            }
            
            if(loader != null) {
            	loader.loadImage(imageUrl, String.valueOf(position), new TaggedImageCallback(this, imageView));
            }

            return view;
        }
        
        private static class VideoViewHolder {
            public int position;
            ImageView thumbnailView;
            TextView titleView;
            
            public VideoViewHolder() {
                position = -1;
            }
        }
		
	}
	
	@Override
	protected void loadData() {
	   WHTMediaFragment mediaFragment = new WHTMediaFragment();
	   // Opens a full WHTMediaFragment with the parent's config and data listener. It is added
	   // over fullScreenLayout and pushed on the back stack, without hiding the parent fragment.
	   mediaFragment.setMediaConfig(parentFragment.getMediaConfig());
	   mediaFragment.disableAppear();
	   mediaFragment.setDataListener(parentFragment.dataListener);
		getActivity().getSupportFragmentManager().beginTransaction()
				.setCustomAnimations(R.anim.transition_from_right, R.anim.transition_to_left, R.anim.transition_from_left, R.anim.transition_to_right)
				.add(R.id.fullScreenLayout, mediaFragment)
				.addToBackStack("test")
				.commit();
	}
	
	@Override
    public View.OnClickListener getClickListener() {

        return null;
    }
	
	@Override
    protected void onItemClicked(final int position) {
        // The analytics object is passed only when data has one; otherwise VideoLauncher receives
        // null.
        JsonObject analytics = null;
        if(data != null) {
            analytics = JsonUtils.getJsonObject(data, "analytics");
        }
		// position indexes the loader's current list, whose entries must be VideoItems for the
		// cast to succeed.
		VideoLauncher.playVideo((VideoItem) dataSource.getList().get(position), this, analytics);
	}
	
	@Override
    protected void refreshAdapterLayout(List<?> items) {
        if(this.getActivity() != null) {
        	
        	// A single-item feed drops the dividers even when loaded; the innerListView null check
        	// covers the modes that have no list.
        	if(items.size() == 1 && innerListView != null) {
        		innerListView.setDividerHeight(0);
        	}
        	
        	this.loadAdapter();
        }
    }	
	
    @Override
    protected void refreshHorizontalScrollLayout(final List<?> items) {
        FragmentActivity activity = this.getActivity();
        if(activity != null) {
        	// Cell sizes are read from resources on each refresh. Each cell and its image share
        	// the same width and height, and each has a 10 px right margin.
        	int videoWidth = getResources().getDimensionPixelSize(R.dimen.media_video_listitem_width);
        	int videoHeight = getResources().getDimensionPixelSize(R.dimen.media_video_listitem_height);
        	// Old cells are removed first so a repeat refresh replaces the strip rather than
        	// appending to it.
        	contentLayout.removeAllViews();
            int i = 0;
            // A feed of 8 videos gives 5 cells; a feed of 3 gives 3.
            int numToLoad = items.size() < 5 ? items.size() : 5; // at most 5 items
            for(i = 0; i < numToLoad; i++) {                
                LinearLayout linearLayout2 = new LinearLayout(activity);
                linearLayout2.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(videoWidth, videoHeight);
                params.rightMargin = 10;
                linearLayout2.setLayoutParams(params);
                
                ImageView imageView = new ImageView(activity);
                imageView.setAdjustViewBounds(true);
                LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(videoWidth, videoHeight);
                imageParams.rightMargin = 10;
                imageView.setLayoutParams(imageParams);
                
                String imageUrl = ((VideoItem) items.get(i)).findClosestImageUrl(new Dimensions(300.0F, 300.0F));
                imageLoader.loadImage(imageUrl, new FragmentImageCallback(this, imageView));
                
                // The index goes on the cell rather than the image, because the cell is the view
                // that carries the click listener.
                linearLayout2.setTag(i);
                linearLayout2.setOnClickListener(headerClickListener);
                linearLayout2.addView(imageView);
                
                contentLayout.addView(linearLayout2);
            }
        }
    }

}
