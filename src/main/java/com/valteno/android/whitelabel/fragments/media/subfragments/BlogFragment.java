/*
 * Shows a feed of blog posts as a list. bindItem hands it a FeedUrlLoader, onResume asks that
 * loader to load, and refreshAdapterLayout rebuilds a BlogAdapter over the loader's current list.
 * Each row shows a title, an optional caption and an image fetched through this fragment's
 * ImageUrlLoader. Tapping a row opens the post's credit link in a web fragment stacked over this
 * one. bindItem must run before onResume, because onResume uses the loader without a null check.
 */
package com.valteno.android.whitelabel.fragments.media.subfragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valteno.android.whitelabel.fragments.media.MediaSubFragment;
import com.valteno.android.whitelabel.fragments.web.WHTSimpleWebFragment;
import com.wvue.android.hurricane.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.Dimensions;
import unnamed.FeedUrlLoader;
import unnamed.ImageUrlLoader;
import unnamed.VideoItem;

public class BlogFragment extends MediaSubFragment {

    /**
     * Set only by bindItem; it supplies both the adapter's rows and the item looked up on a click.
     */
    FeedUrlLoader dataSource;

    private ListView listView;

    private BlogAdapter adapter;

    /**
     * One image loader per fragment; the adapter reads it through its weak reference for every
     * row's picture.
     */
    ImageUrlLoader imageCache = new ImageUrlLoader("BlogPhotos");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Only the ADAPTER type has a layout: loaded picks the details list, otherwise the shorter
        // layout. CUSTOM_BLOCK, or any other type, leaves 0 and throws below.
        int layoutId = 0;
        switch (getDisplayType()){

            case ADAPTER:
                if(isLoaded()){
                    layoutId = R.layout.fragment_media_blog_details_list;
                } else{
                    layoutId = R.layout.fragment_media_blog;
                }

                break;
            case CUSTOM_BLOCK:
                layoutId = 0;
                break;
        }

        if(layoutId == 0){
            throw new RuntimeException("Layout not defined for WHTMediaSubFragment");
        }

        View returnView = inflater.inflate(layoutId, container, false);

        // When loaded, the list comes from setupListView together with the data source. Otherwise
        // it is only looked up in the layout and stays empty until refreshAdapter sets an adapter.
        if(isLoaded()) {
            listView = setupListView(R.id.blogListView, returnView, dataSource);
        } else {

            listView = (ListView)returnView.findViewById(R.id.blogListView);
        }

        listView.setOnItemClickListener(gridItemClickListener);

        bindHeader(returnView);

        return returnView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the feed is asked to load again each time the fragment comes
        // back; dataSource is null here unless bindItem ran first.
        dataSource.load(true);
    }

    @Override
    public void bindItem(Object feedConfig, String pageTitle, String imageUrl) {
        dataSource = (FeedUrlLoader) feedConfig;

        bindSection(pageTitle, imageUrl, dataSource);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onItemClicked(int position) {
        // The position relies on the same item order that getList gave the adapter. The
        // link opened is the item's credit field.
        List<?> items = dataSource.getList();

        VideoItem videoItem = (VideoItem) items.get(position);

        WHTSimpleWebFragment fragment = new WHTSimpleWebFragment();

        Bundle args = new Bundle();
        args.putString("url", videoItem.credit);
        args.putString("title", sectionTitle);

        args.putBoolean("toolbarHidden", false);

        fragment.setArguments(args);

        // Hides this fragment when loaded, otherwise parentFragment. Because the transaction is
        // added to the back stack, Back removes the web fragment and shows the hidden one again.
        Fragment f = isLoaded() ? this : parentFragment;

        getActivity().getSupportFragmentManager()
        .beginTransaction()
        .setCustomAnimations(R.anim.transition_from_right, R.anim.transition_to_left, R.anim.transition_from_left, R.anim.transition_to_right)
        .add(R.id.fullScreenLayout, fragment)
        .hide(f)
        .addToBackStack(null)
        .commit();
    }

    @Override
    public View.OnClickListener getClickListener() {
        return null;
    }

    /**
     * Each load gives the loader a new list, so the adapter is built again over it.
     */
    private void refreshAdapter(){

        // The cast requires getList to return an ArrayList; any other List type throws
        // ClassCastException.
        ArrayList<VideoItem> items = (ArrayList<VideoItem>) dataSource.getList();

        // A new adapter on every refresh means rows always reflect the list object the loader
        // currently holds.
        adapter = new BlogAdapter(this, R.layout.listitem_blog, items);

        listView.setAdapter(adapter);

    }

    @Override
    protected void refreshAdapterLayout(List<?> items) {
        // Skipped while detached, because the adapter needs the activity for its context and
        // inflater.
        if(getActivity() != null){
            refreshAdapter();
        }
    }

    /**
     * ArrayAdapter whose row count and image loading go through a weakly held fragment, so the
     * adapter does not keep that fragment reachable by itself.
     */
    static class BlogAdapter extends ArrayAdapter<VideoItem>  {

        private static class BlogViewHolder{
            TextView titleView;
            TextView descView;
            ImageView imageView;
        }

        private LayoutInflater inflater;

        private int layoutId = 0;

        private WeakReference<BlogFragment> fragmentRef;

        public BlogAdapter(BlogFragment fragment, int res, List<VideoItem> items) {
            super(fragment.getActivity(), res, items);

            fragmentRef = new WeakReference<BlogFragment>(fragment);


            inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            layoutId = res;
        }

        @Override
        public int getCount() {

            // With the fragment gone the list shows nothing. When not loaded, rows are capped at
            // three: 10 items give 3 rows, 2 items give 2.
            BlogFragment fragment = fragmentRef.get();

            int count = 0;

            if(fragment == null){
                return 0;

            } else {
                count = super.getCount();

                if(!fragment.isLoaded()){
                    if(count > 3){
                        count = 3;
                    }
                }
            }

            return count;
        }

        @Override
        public View getView(int position, View recycledView, ViewGroup parent) {

            BlogViewHolder viewHolder;

            // View-holder pattern: a new row caches its three child views in its tag. A recycled
            // row reuses them and first clears its image, so the previous post's picture is not
            // shown while the new one loads.
            if (recycledView == null) {

                viewHolder = new BlogViewHolder();

                recycledView = inflater.inflate(layoutId, parent, false);

                viewHolder.titleView = (TextView) recycledView.findViewById(R.id.blogTitle);

                viewHolder.descView = (TextView) recycledView.findViewById(R.id.blogDesc);

                viewHolder.imageView = (ImageView) recycledView.findViewById(R.id.blogImageView);

                recycledView.setTag(viewHolder);

            } else {
                viewHolder = (BlogViewHolder) recycledView.getTag();

                viewHolder.imageView.setImageBitmap(null);
            }

            String headline = getItem(position).title;
            viewHolder.titleView.setText(headline);

            String desc = getItem(position).caption;

            // Only a null caption hides the description; an empty string keeps it visible but
            // blank.
            if(desc != null){
                viewHolder.descView.setVisibility(View.VISIBLE);
                viewHolder.descView.setText(desc);

            } else{
                viewHolder.descView.setVisibility(View.GONE);
            }

            BlogFragment fragment = fragmentRef.get();

            if(fragment != null) {
                // Asks the item for the image URL closest to 250 by 141. A null or empty URL hides
                // the image view and starts no load.
                Dimensions imageSize = new Dimensions(250.0F, 141.0F);

                String url = getItem(position).findClosestImageUrl(imageSize);

                ImageView imageView = viewHolder.imageView;

                boolean imageVisible = url != null && !url.equals("");

                imageView.setVisibility(imageVisible ? View.VISIBLE : View.GONE);

                if (imageVisible) {
                    fragment.imageCache.loadImage(url, new BlogImageCallback(this, imageView));
                }
            }

            return recycledView;
        }

    }
}
