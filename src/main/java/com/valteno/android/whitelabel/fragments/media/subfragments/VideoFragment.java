/*
 * Shows a live video entry from an ItemListLoader whose names are used as video URLs, with a
 * layout for each display type. The list adapter titles every row "Live Video" and draws the same
 * preview image, taken from ResourceCache or replaced by a grey fill, and shows only one row while
 * isLoaded is false. A tap opens the URL at that position in a VideoViewerFragment over the full
 * screen layout, after tracking the section's analytics parameters if there are any.
 */
package com.valteno.android.whitelabel.fragments.media.subfragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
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
import com.valteno.android.whitelabel.fragments.mediaViewer.VideoViewerFragment;
import com.wvue.android.hurricane.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.AnalyticsManager;
import unnamed.BaseMediaFragment;
import unnamed.ItemListLoader;
import unnamed.JsonUtils;
import com.google.gson.JsonObject;
import unnamed.AppLogger;
import unnamed.ResourceCache;

public class VideoFragment extends MediaSubFragment {

    /**
     * Rows for the loader's names; each row shows a fixed title and the shared preview image, not
     * the name itself.
     */
    private static class VideoAdapter extends ArrayAdapter<String> {

        private static class ViewHolder {
            /**
             * -1 until the row is first bound.
             */
            int position = -1;
            ImageView videoImageView;
            TextView titleView;
        }

        private WeakReference<VideoFragment> fragmentRef;

        int itemLayoutRes = 0;

        LayoutInflater inflater;

        public VideoAdapter(VideoFragment f, int res, List<String> objects) {
            super(f.getActivity(), res, objects);
            this.fragmentRef = new WeakReference<VideoFragment>(f);
            this.inflater = (LayoutInflater) f.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            itemLayoutRes = res;
        }

        @Override
        public int getCount() {

            // With 3 names the list shows 1 row before loading and all 3 after; a collected
            // fragment gives 0.
            VideoFragment f = fragmentRef.get();
            int count = 0;
            if (f == null) {
                count = 0;
            } else {
                count = super.getCount();

                if (!f.isLoaded()) {
                    count = count > 1 ? 1 : count;
                }
            }

            return count;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = inflater.inflate(itemLayoutRes, parent, false);
                holder.videoImageView = (ImageView) convertView.findViewById(R.id.videoImageView);
                holder.titleView = (TextView) convertView.findViewById(R.id.titleView);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                // Clears the previous bitmap before loadPreviewImage sets the preview resource, or
                // only a background colour when none is cached.
                holder.videoImageView.setImageBitmap(null);
            }


            holder.position = position;
            ImageView videoImg = holder.videoImageView;
            holder.titleView.setText("Live Video");
            videoImg.setTag(position);
            VideoFragment f = fragmentRef.get();
            if (f != null) {
                f.loadPreviewImage(videoImg);
            }
            return convertView;

        }
    }

    /**
     * Set by bindItem; its names are the adapter items and the URLs opened on a tap.
     */
    private ItemListLoader feedData;

    private VideoAdapter adapter;

    private ListView listView;

    /**
     * Container for the block layouts; null in adapter mode.
     */
    private LinearLayout contentLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layout = null;

        switch (super.getDisplayType()) {
            case ADAPTER:
                layout = inflater.inflate(R.layout.fragment_media_video_details_list, container, false);
                listView = super.setupListView(R.id.videoListView, layout, feedData);
                listView.setOnItemClickListener(gridItemClickListener);
                // Before loading only one row is shown, so dividers are hidden.
                if (!super.isLoaded()) {
                    listView.setDividerHeight(0);
                }
                break;
            case CUSTOM_BLOCK:
                layout = inflater.inflate(R.layout.fragment_media_video_block, container, false);
                contentLayout = (LinearLayout) layout.findViewById(R.id.contentLayout);
                break;
            case CUSTOM_HORIZONTALSCROLL:
                layout = inflater.inflate(R.layout.fragment_media_video_horizontalscroll, container, false);
                contentLayout = (LinearLayout) layout.findViewById(R.id.contentLayout);
                break;
        }

        // A display type without a case here leaves layout null and fails, so each new type needs
        // its own case.
        if (layout == null) {
            throw new RuntimeException("Layout not defined for WHTVideoFragment");
        }


        super.bindHeader(layout);

        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The adapter is made on resume, after onCreateView has set listView, which setupAdapter
        // uses.
        setupAdapter();
    }

    private void setupAdapter() {

        if (super.getDisplayType() == DisplayType.ADAPTER) {

            if (adapter == null) {
                // A null names list leaves adapter null, so the next call from
                // refreshAdapterLayout tries again.
                ArrayList<String> posts = feedData.getNames();
                if (posts != null) {
                    adapter = new VideoAdapter(this, R.layout.listitem_video, posts);
                    listView.setAdapter(adapter);
                }
            }

        }
    }

    @Override
    public void bindItem(Object data, String title, String subTitle) {
        this.feedData = (ItemListLoader) data;

        super.bindSection(title, subTitle, this.feedData);


    }

    @Override
    protected void loadData() {
        // Opens the full media screen: a new WHTMediaFragment with the parent's config and data
        // listener, slid in over the full screen layout and put on the back stack.
        WHTMediaFragment fragment = new WHTMediaFragment();
        fragment.assignMediaConfig(parentFragment.getMediaConfig());
        fragment.disableAppear();
        fragment.setDataListener(parentFragment.dataListener);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(
                        R.anim.transition_from_right, R.anim.transition_to_left, R.anim.transition_from_left, R.anim.transition_to_right)
                .add(R.id.fullScreenLayout, fragment).addToBackStack("test");
        transaction.commit();


    }

    @Override
    protected void onItemClicked(int position) {

        // position indexes the loader's names, and the name at that index is used directly as the
        // video URL.
        List<String> astates = feedData.getNames();
        String url = astates.get(position);

        // A null or empty URL opens nothing and only writes a debug log line.
        if(url != null && !url.equals("")) {
            VideoViewerFragment f = new VideoViewerFragment();
            f.setVideoUrl(url);
            // The section's "analytics" object, when present, is tracked as a "video" event before
            // the viewer opens.
            if(data != null) {
                JsonObject params = JsonUtils.getJsonObject(data, "analytics");
                if (params != null) {
                    AnalyticsManager.getInstance().track("video", params, null);
                }
            }
            // The parent fragment is hidden under the viewer; popping the back stack entry shows
            // it again.
            BaseMediaFragment content = parentFragment;
            getActivity().getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(
                            R.anim.transition_from_right, R.anim.transition_to_left, R.anim.transition_from_left, R.anim.transition_to_right)
                    .add(R.id.fullScreenLayout, f).hide(content).addToBackStack("test")
                    .commit();
        }
        else{
            AppLogger.debug("No video url");
        }


    }

    @Override
    public View.OnClickListener getClickListener() {
        return null;
    }

    /**
     * The loader republishes the same names on a refresh, so only a missing adapter is made.
     */
    @Override
    protected void refreshAdapterLayout(List<?> data) {
        setupAdapter();
    }

    @Override
    protected void refreshCustomBlockLayout(List<?> data) {

        if (getActivity() != null) {
            // Old content is removed on every refresh.
            contentLayout.removeAllViews();

            if (data != null && data.size() > 0) {
                LayoutInflater inflater = getActivity().getLayoutInflater();

                contentLayout.removeAllViews();
                View item = inflater.inflate(R.layout.listitem_video_block, contentLayout, false);
                ImageView videoImg = (ImageView) item.findViewById(R.id.videoImageView);
                // The preview height is the parent view's height minus 150 pixels, so a 1200 pixel
                // parent gives 1050.
                videoImg.getLayoutParams().height = parentFragment.getView().getHeight() - 150;
                loadPreviewImage(videoImg);
            } else {
                // Empty or null data shows a plain "No data" text instead.
                TextView tv = new TextView(getActivity());
                tv.setText("No data");
                contentLayout.addView(tv);
            }

        }
    }

    /**
     * Looks up the preview drawable id under "live_video_preview" in ResourceCache; with no entry
     * the view gets a mid grey background, rgb 128,128,128, instead of an image.
     */
    private void loadPreviewImage(ImageView imageView){
        Integer preview = ResourceCache.get("live_video_preview");
        if (preview != null) {
            imageView.setImageResource(preview);
        } else {
            imageView.setBackgroundColor(Color.rgb(128,128,128));
        }
    }


}
