/*
 * Shows a feed of photo reports from a MediaFeedLoader, either as a grid or as a horizontal strip
 * of thumbnails, depending on the display type. onCreateView inflates the matching layout and
 * image loader, and onResume builds the grid adapter over the loader's list and then reloads the
 * loader. The refresh callbacks rebuild the adapter or the strip and hide the progress bar. While
 * not loaded, the grid is a two-column preview of at most four cells, each sized to half of the
 * parent fragment's view. Tapping an item opens a full-screen video or image viewer, and loadData
 * opens a full WHTMediaFragment.
 */
package com.valteno.android.whitelabel.fragments.media.subfragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valteno.android.whitelabel.fragments.media.MediaSubFragment;
import com.valteno.android.whitelabel.fragments.media.WHTMediaFragment;
import com.valteno.android.whitelabel.fragments.mediaViewer.VideoViewerFragment;
import com.valteno.android.whitelabel.fragments.mediaViewer.WHTMediaViewerFragment;
import com.wvue.android.hurricane.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.AnalyticsManager;
import unnamed.ImageUrlLoader;
import com.google.gson.JsonObject;
import unnamed.JsonUtils;
import unnamed.AppLogger;
import unnamed.MediaFeedLoader;
import unnamed.PhotoReport;

public class WHTCellJournalistFragment extends MediaSubFragment {
    
    /**
     * Cache name for the image loader in strip mode and in the loaded grid; the not-loaded grid
     * uses the media viewer's cache name instead.
     */
    private static String cacheName = "CellJournalist";
    
    private GridView innerGridView;
    private LinearLayout contentLayout;    
    private ImageUrlLoader imageLoader;
    private CellJournalistAdapter adapter;
    MediaFeedLoader dataSource;

    /**
     * Pixel size of each strip thumbnail, read in onCreateView and used for both width and height
     * in addThumbnail; it is 0 until then.
     */
    private int thumbnailWidth = 0;
    
    private View progressBar;

    DialogInterface.OnClickListener clickListener = new JournalistDialogClickListener(this); 
    
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = null;
        
        thumbnailWidth = getResources().getDimensionPixelSize(R.dimen.media_cj_listitem_width);

        String imageLoaderCacheName = cacheName;
        
        DisplayType currentType = super.getDisplayType();
        // Only ADAPTER and CUSTOM_HORIZONTALSCROLL have layouts here; any other type leaves view
        // null and reaches the exception below.
        switch(currentType) {
            case ADAPTER:
                view = inflater.inflate(R.layout.fragment_media_cj_details_list, container, false);
                this.innerGridView = super.setupGridView(R.id.cjGridView, view, this.dataSource);
                this.innerGridView.setOnItemClickListener(this.innerItemClickListener);
                // Two columns together with getCount's cap of four give the preview a grid of at
                // most two rows.
                if(!isLoaded()) {
                    imageLoaderCacheName =  WHTMediaViewerFragment.CACHE_NAME;
                    this.innerGridView.setNumColumns(2);
                }
                this.progressBar = view.findViewById(R.id.cjProgressBar);
                break;
            case CUSTOM_HORIZONTALSCROLL:
                view = inflater.inflate(R.layout.fragment_media_cj_horizontalscroll, container, false);
                this.contentLayout = (LinearLayout) view.findViewById(R.id.contentLayout);
                this.progressBar = view.findViewById(R.id.cjProgressBar);
                break;
            default:
                break;
        }
        
        if(view == null) {
            throw new RuntimeException("Layout not defined for WHTCellJournalistFragment");
        }
        
        // Created after the switch so that the cache name chosen for the preview grid takes
        // effect; getView and addThumbnail both load through it.
        imageLoader = new ImageUrlLoader(imageLoaderCacheName);
        super.bindHeader(view);       
        
        return view;
    }

    @Override
    public void onResume(){
        super.onResume();
        // The adapter is built before the reload so the grid shows whatever list the loader
        // already holds; dataSource must have been set through bindItem before resume.
        this.loadAdapter();
        
        dataSource.load(true);
    }
    
    private void loadAdapter() {
        DisplayType currentType = super.getDisplayType();
        // Built over the loader's current list, which each load replaces. It must be an ArrayList or
        // the cast fails; a null list leaves the adapter unset until refreshAdapterLayout retries.
        if(currentType == DisplayType.ADAPTER) {            
            // The grid keeps this exact list object; when new items arrive, refreshAdapterLayout
            // calls loadAdapter again to wrap the new list.
            ArrayList<PhotoReport> reports = (ArrayList<PhotoReport>) dataSource.getList();        
            if(reports != null) {
                this.adapter = new CellJournalistAdapter(this, R.layout.listitem_cj, reports);
                this.innerGridView.setAdapter(this.adapter);
            }         
        }
    }

    @Override
    public void bindItem(final Object item, final String title, final String key) {
        // The bound item must be a MediaFeedLoader or the cast throws; the loader is kept for the
        // adapter, clicks and reloads.
        this.dataSource = (MediaFeedLoader) item;
        super.bindSection(title, key, dataSource);
    }
    
    /**
     * Holds the fragment only weakly; once the fragment is collected, getCount reports 0 and
     * getView returns null, so the grid stops drawing cells.
     */
    static class CellJournalistAdapter extends ArrayAdapter<PhotoReport> {
        private WeakReference<WHTCellJournalistFragment> fragmentRef;
        LayoutInflater inflater;
        int layoutResId = 0;
        
        public CellJournalistAdapter(WHTCellJournalistFragment frag, int resource, List<PhotoReport> objects) {
            super(frag.getActivity(), resource, objects);
            this.fragmentRef = new WeakReference<WHTCellJournalistFragment>(frag);
            
            inflater = (LayoutInflater) frag.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.layoutResId = resource;     
        }

        @Override
        public int getCount() {
            int retVal = 0;
            WHTCellJournalistFragment frag = fragmentRef.get();
            if(frag != null) {   
                retVal = super.getCount();
                // The preview caps the count at four: a feed of 9 reports shows 4 cells, and a
                // feed of 3 shows all 3.
                if(!frag.isLoaded()) {
                    retVal = retVal > 4 ? 4 : retVal;
                }
            }
            return retVal;
        }   
        
        @Override
        public View getView(final int position, View view, final ViewGroup parent) {            
            View retVal = null;
            WHTCellJournalistFragment frag = fragmentRef.get();
            
            if(frag == null) {
                // if our fragment has gone away then we can't get what we need, so
                // we return a null view (and soon we'll be gone too)
                retVal = null;
            } else {   
                CellJournalistViewHolder holder;
                if (view == null) {
                    holder  = new CellJournalistViewHolder();                
                    view = inflater.inflate(layoutResId, parent, false);
                    holder.imageView = (ImageView) view.findViewById(R.id.cjImageView);
                    holder.playButton = (ImageView) view.findViewById(R.id.playButton);
                    
                    if(!frag.isLoaded()) {
                       // Preview cells are half the parent fragment's view in each direction, less
                       // 20 px; for example, a 1080×1600 view gives cells 520 wide and 780 high.
                       // The size is set only when a cell is first inflated, and recycled cells
                       // keep it.
                       int height = (frag.parentFragment.getView().getHeight() / 2) - 20;
                       int width = (frag.parentFragment.getView().getWidth() / 2) - 20;
                       holder.imageView.getLayoutParams().height = height;
                       holder.imageView.getLayoutParams().width = width;
                    }
                    
                    view.setTag(holder);
                } else {
                    holder = (CellJournalistViewHolder) view.getTag();
                    // Clears the recycled cell's old bitmap so it doesn't show the previous item
                    // while the new image loads.
                    holder.imageView.setImageBitmap(null);
                }
                
                holder.position = position;
                ImageView imageView = holder.imageView;                
                imageView.setTag(position);
                
                String imageUrl;
                // Items with a video URL show their thumbnail with the play overlay, and the
                // others show their primary image with the overlay gone. Both branches set
                // visibility, so a recycled cell never keeps the other item's overlay state.
                if(getItem(position).getMediaUrl("video") != null) {
                    imageUrl = getItem(position).getMediaUrl("thumbnail");
                    holder.playButton.setVisibility(View.VISIBLE);
                } else {
                    imageUrl = getItem(position).getMediaUrl("primaryimage");
                    holder.playButton.setVisibility(View.GONE);
                }
                // The position string is passed as the load key, matching the tag set on the image
                // view above.
                frag.imageLoader.loadImage(imageUrl, String.valueOf(position), new JournalistAdapterImageCallback(this, imageView));
                
                retVal = view;
            }
            return retVal;
        }
        
        private static class CellJournalistViewHolder {
            public int position;
            ImageView imageView;
            ImageView playButton;
            public CellJournalistViewHolder() {
                // Holds -1 until getView assigns the cell's position.
                position = -1;
            }
        }
    }
    
    @Override
    protected void loadData() {
       // Opens a full WHTMediaFragment with the parent's config and data listener. It is added
       // over fullScreenLayout and pushed on the back stack, so Back returns here. Unlike the item
       // viewers, it doesn't hide the parent fragment.
       WHTMediaFragment mediaFragment = new WHTMediaFragment();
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
    protected void onItemClicked(final int position) {
        VideoViewerFragment videoFrag;
        // position indexes the loader's current list, whose entries must be PhotoReports for the
        // cast to succeed.
        String videoUrl = ((PhotoReport) dataSource.getList().get(position)).getMediaUrl("video");

        // A report with a video URL opens the video player. Any other report opens the image
        // viewer, which gets the whole feed and the start index so it can page through the rest.
        // Both viewers hide the parent fragment and go on the back stack.
        if(videoUrl != null) {
            videoFrag = new VideoViewerFragment();
            videoFrag.setVideoUrl(videoUrl);
            videoFrag.setListener(data);
            FragmentActivity activity = getActivity();
            activity.getSupportFragmentManager()
            .beginTransaction()
            .setCustomAnimations(R.anim.transition_from_right, R.anim.transition_to_left, R.anim.transition_from_left, R.anim.transition_to_right)
            .add(R.id.fullScreenLayout, videoFrag)
            .hide(parentFragment)
            .addToBackStack("test")
            .commit();
        } else {            
            WHTMediaViewerFragment viewerFrag = new WHTMediaViewerFragment();
            viewerFrag.setFeed(dataSource);
            viewerFrag.setCurrentIndex(position);
            viewerFrag.setData(data);
            getActivity().getSupportFragmentManager()
            .beginTransaction()
            .setCustomAnimations(R.anim.transition_from_right, R.anim.transition_to_left, R.anim.transition_from_left, R.anim.transition_to_right)
            .add(R.id.fullScreenLayout, viewerFrag)
            .hide(parentFragment)
            .addToBackStack("test")
            .commit();
        }
        
        // analytics
        if(data != null) {
            // Tracking happens only when data holds an "analytics" object; otherwise the click is
            // not reported.
            JsonObject analyticsData = JsonUtils.getJsonObject(data, "analytics");
            if(analyticsData != null) {
                AnalyticsManager.getInstance().track("cjItemSelected", analyticsData, null);
            }
        }
    }
    
    @Override
    public View.OnClickListener getClickListener() {

        // A new share listener bound to this fragment is returned on each call.
        return new ShareClickListener(this);
    }
    
    /**
     * Builds a square thumbnail of photoWidth per side with a 10 px gap below it. Its tag holds
     * the item index, and clicks go to the shared headerClickListener.
     */
    private void addThumbnail(LinearLayout parent, PhotoReport photoReport, int position, int photoWidth) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setTag(position);
        imageView.setAdjustViewBounds(true);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(photoWidth, photoWidth);
        imageParams.bottomMargin = 10;
        imageView.setLayoutParams(imageParams);
        String imageUrl = photoReport.getMediaUrl("thumbnail");      
		imageLoader.loadImage(imageUrl, new JournalistImageCallback(this, imageView));
		imageView.setOnClickListener(headerClickListener);
		parent.addView(imageView);
    }
    
    @Override
    protected void refreshAdapterLayout(List<?> items) {
        // Skipped while detached, because the adapter constructor needs the activity.
        if(this.getActivity() != null) {
            this.loadAdapter();
            progressBar.setVisibility(View.GONE);
        }
    }
    
    @Override
    protected void refreshHorizontalScrollLayout(List<?> photoReports) {
        FragmentActivity activity = this.getActivity();
        if(activity != null) {
            // Old cells are removed first so a repeat refresh replaces the strip rather than
            // appending to it.
            this.contentLayout.removeAllViews();
            int i = 0;
            // A feed of 14 reports gives 10 cells; a feed of 6 gives 6.
            int numToLoad = photoReports.size() < 10 ? photoReports.size() : 10; // at most 10 items

            for(i = 0; i < numToLoad; i++) {
                AppLogger.debug("cj i: " + i );
                LinearLayout linearLayout2 = new LinearLayout(activity);
                linearLayout2.setOrientation(LinearLayout.VERTICAL);
                // Each cell wraps its width, fills the strip's height, and is followed by a 10 px
                // gap.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT , LinearLayout.LayoutParams.MATCH_PARENT);
                params.rightMargin = 10;
                linearLayout2.setLayoutParams(params);
                addThumbnail(linearLayout2, (PhotoReport) photoReports.get(i), i, this.thumbnailWidth);
                this.contentLayout.addView(linearLayout2);
            }
            progressBar.setVisibility(View.GONE);
        }
    }
}
