/*
 * Fragment that plays one video URL in a VideoView with a MediaController and handles full-screen
 * orientation on non-tablet devices. setVideoUrl has to be called before the activity is created,
 * because onActivityCreated then loads the URI and attaches the prepared, completion and error
 * listeners from this package. Those listeners share the package-visible views and the completed
 * flag with toggleFullScreen, and portrait records the orientation this fragment last requested.
 * On error, a tappable message offers the same URL to an external player.
 */
package com.valteno.android.whitelabel.fragments.mediaViewer;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.wvue.android.hurricane.R;

import com.google.gson.JsonObject;
import unnamed.AppLogger;
import unnamed.ScreenUtils;

public class VideoViewerFragment extends Fragment {

    private String videoUrl;

    private TextView messageBox;
    /**
     * Package-visible so the listener classes can update these views directly.
     */
    VideoView videoView;
    ProgressBar progressBar;
    View fullScreenButton;

    private JsonObject listener;

    /**
     * Orientation last requested by this fragment; it starts as portrait and is reset to portrait
     * on pause.
     */
    private boolean portrait = true;
    /**
     * True after playback ends; it blocks a switch to landscape until the next prepare clears it.
     */
    boolean completed = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media_video_viewer, container, false);
        videoView = (VideoView)view.findViewById(R.id.videoView);
        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
        fullScreenButton = view.findViewById(R.id.fullScreenButton);
        messageBox = (TextView)view.findViewById(R.id.messageBox);

        // Make sure user can't touch the large view of the video.
        view.setOnTouchListener(new VideoTouchListener(this));

        fullScreenButton.setOnClickListener(new FullScreenClickListener(this));

        return view;
    }

    public void setVideoUrl(String url) {
        videoUrl = url;
    }

    public void setListener(JsonObject listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        AppLogger.debug("mVideoUrl: " + videoUrl);

        // Without a URL, nothing is loaded and no listeners are attached, so the view stays as
        // inflated.
        if (videoUrl != null) {
            try {
                MediaController mc = new MediaController(getActivity());
                mc.setAnchorView(videoView);
                Uri uri = Uri.parse(videoUrl);
                videoView.setMediaController(mc);
                videoView.setVideoURI(uri);
            } catch (Exception e) {
                showError("Error in url");
                AppLogger.debug("Error: " + e.getMessage());
                e.printStackTrace();
            }
            videoView.requestFocus();
            videoView.setOnPreparedListener(new VideoPreparedListener(this));
            videoView.setOnCompletionListener(new VideoCompletionListener(this));
            videoView.setOnErrorListener(new VideoErrorListener(this));
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Leaving the fragment forces phones back to portrait, so a landscape full screen does not
        // outlast the player.
        if (ScreenUtils.isNotTablet()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            portrait = true;
        }
    }

    final void showError(String error) {

        progressBar.setVisibility(View.GONE);
        fullScreenButton.setVisibility(View.GONE);
        messageBox.setVisibility(View.VISIBLE);

        // A new listener replaces the old one on each call, so repeated errors leave a single
        // retry action.
        messageBox.setOnClickListener(new RetryClickListener(this));
    }

    final void toggleFullScreen() {
        if(ScreenUtils.isNotTablet()) {
            // Example: in portrait with playback running, the first call requests landscape and
            // the next one requests portrait again; on tablets nothing changes.
            if(portrait) {
                if(!completed) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    portrait = false;
                }
            } else {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                portrait = true;
            }
        }
    }

    public void openInExternalPlayer() {
        // Adds the query parameters after '?' if the URL has none, else after '&': a URL ending in
        // /clip gets /clip?start=0&hack=tmp.m3u8, and one ending in ?id=5 gets
        // ?id=5&start=0&hack=tmp.m3u8.
        String url = videoUrl + (videoUrl.contains("?") ? "&" : "?") + "start=0&hack=tmp.m3u8";

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "video/mp4");
        // startActivity throws ActivityNotFoundException when no installed app accepts this URI
        // and MIME type.
        startActivity(intent);
    }
}
