/*
 * Shows a thumbnail for a video feed and can open a full-screen viewer when asked. newInstance
 * packs the URL and the analytics config into the arguments bundle. onCreate unpacks them into a
 * FeedUrlLoader and a parsed JsonObject. onCreateView finds the thumbnail view, and
 * onActivityCreated then attaches an observer to the loader and a click listener to the thumbnail,
 * each built with this fragment. Each resume asks the loader to load again. showThumbnail and
 * openMediaViewer are package-private, for callers in the same package.
 */
package com.valteno.android.whitelabel.fragments.location;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.valteno.android.whitelabel.fragments.mediaViewer.VideoViewerFragment;
import com.wvue.android.hurricane.R;

import unnamed.AnalyticsManager;
import unnamed.Dimensions;
import unnamed.FeedUrlLoader;
import unnamed.JsonUtils;
import com.google.gson.JsonObject;
import unnamed.VideoItem;

public class LiveVideoFragment extends Fragment {

    private FeedUrlLoader player;
    private ImageView thumbnailView;
    String mediaUrl;

    private JsonObject analytics;

    /**
     * Null arguments are left out of the bundle, so onCreate reads them back as null; the
     * analytics object is stored as its JSON text.
     */
    public static LiveVideoFragment newInstance(String mediaUrl, JsonObject analytics){
        LiveVideoFragment fragment = new LiveVideoFragment();

        Bundle bundle = new Bundle();
        if(mediaUrl != null){

            bundle.putString("url", mediaUrl);
        }

        if(analytics != null){

            bundle.putString("analytics",analytics.toString());
        }

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Expects the arguments bundle created by newInstance; a fragment built any other way has
        // no bundle here.
        Bundle bundle = getArguments();
        String mediaUrl = bundle.getString("url");

        player = new FeedUrlLoader(mediaUrl);

        //convert bundle string to JsonValue and assign
        analytics = JsonUtils.parseJsonObject(bundle.getString("analytics"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_live_video, container, false);
        thumbnailView = (ImageView) result.findViewById(R.id.videoThumbnail);
        return result;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must run after onCreate built player and onCreateView found thumbnailView, because these
        // two calls use both.
        observePlayer();
        bindThumbnailClick();
    }

    private void observePlayer() {
        player.addObserver(new LocationUpdateObserver(this));
    }

    private void bindThumbnailClick(){
        if(thumbnailView != null){
            thumbnailView.setOnClickListener(new RefreshClickListener(this));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player != null) {
            // load(true) runs on every resume, not only the first.
            player.load(true);
        }
    }

    final void showThumbnail(VideoItem video) {
        // Picks the image closest to 250 by 141, then resizes and center-crops to exactly that
        // size, so other aspect ratios are trimmed rather than stretched.
        String url = video.findClosestImageUrl(new Dimensions(250.0F, 141.0F));
        Picasso.with(getActivity()).load(url).resize(250,141).centerCrop().into(thumbnailView);
    }


    final void openMediaViewer(){

        // Does nothing while mediaUrl is null; otherwise the viewer is added over
        // R.id.fullScreenLayout on the activity's back stack, so Back returns here, and analytics
        // are tracked only when a config was given.
        if(mediaUrl != null) {
            VideoViewerFragment videoViewerFragment = new VideoViewerFragment();
            videoViewerFragment.setVideoUrl(mediaUrl);

            //track analytics
            if(analytics != null){
                AnalyticsManager.getInstance().track("video",analytics, null);
            }

            getActivity().getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.transition_from_right, R.anim.transition_to_left, R.anim.transition_from_left, R.anim.transition_to_right)
                    .add(R.id.fullScreenLayout, videoViewerFragment)
                    .addToBackStack(null)
                    .commit();
        }
    }
}
