/*
 * Runs a fullscreen activity that shows the view of an HTML video handed over by a
 * VideoChromeClient taken from the intent data. onCreate attaches to that client and builds a
 * VideoController, or finishes when no client is given or attach fails. The lifecycle calls then
 * resume and pause the controller, and finally release it and detach the client. The activity
 * finishes when playback completes, when the video is closed, or when its container is hidden
 * while paused.
 */
package com.garrotor.advert.internal.video;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.garrotor.advert.internal.BaseActivity;

/**
 * A helper activity that is used for playing the videos that are displayed
 * in HTML form.
 */
public class VideoActivity extends BaseActivity implements
		MediaPlayer.OnCompletionListener, VideoEventListener {
	
	private VideoChromeClient chromeClient;
	private VideoController controller;
	private boolean paused = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Activity activity = getActivity();
		// FLAG_HARDWARE_ACCELERATED exists from API 11 on.
		if(Build.VERSION.SDK_INT >= 11) {
			activity.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
		activity.setTheme(
				android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		// Android requires window features to be requested before a content view is set; this
		// activity sets its content only in attachContent.
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		chromeClient = ((VideoIntentData) getIntentData()).
				getChromeClient();
		if (chromeClient == null) {
			activity.finish();
		}
		else if (!chromeClient.attach(this)) {
			chromeClient = null;
			activity.finish();
		}
		else {
			controller = VideoControllerFactory.create(
					activity, chromeClient);
			chromeClient.setOnCompletionListener(this);
			chromeClient.setVideoEventListener(this);
		}
		// These window flags are set even when the activity is already finishing.
		Window window = activity.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		window.setFlags(WindowManager.LayoutParams
				.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
    @Override
    public Object getSystemService(String name) {
        Object result;

        // The window service comes from this activity; every other service comes from the web
        // view's host activity when the chrome client and its web view exist.
        if (name.equals(Context.WINDOW_SERVICE)) {
            result = super.getSystemService(name);
        }
        else {
            if (chromeClient != null) {
                VideoWebView view = chromeClient.getWebView();
                if (view != null) {
                    result = view.getHostActivity().getSystemService(name);
                } else {
                    result = super.getSystemService(name);
                }
            } else {
                result = super.getSystemService(name);
            }
        }

        return result;
    }
	
	@Override
	public void onResume() {
		paused = false;
		super.onResume();
		if (controller != null) {
			controller.resume();
		}
	}
	
	@Override
	public void onPause() {
		paused = true;
		super.onPause();
		Activity activity = getActivity();
		boolean finishing = activity.isFinishing();
		if (controller != null) {
			// Pause always comes before release, and release happens only when the activity is
			// finishing, so a configuration change keeps the controller.
			controller.pause(false, finishing,
					activity.getChangingConfigurations());
		}
		if (finishing) {
			releaseResources();
		}
	}
	
	/**
	 * Both references are nulled after use, so a second call, for example from onPause after
	 * VideoContainer already released them, does nothing.
	 */
	private void releaseResources() {
		if (controller != null) {
			controller.release();
			controller = null;
		}
		if (chromeClient != null) {
			if (chromeClient.hasCustomView()) {
				chromeClient.onHideCustomView();
			}
			chromeClient.detach(this);
			chromeClient = null;
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		getActivity().finish();
	}
	
	public void attachContent(View v) {
		Activity activity = getActivity();
		ViewGroup cont = new VideoContainer(activity);
		cont.setBackgroundResource(android.R.color.black);
		cont.addView(v, 
	        ViewGroup.LayoutParams.MATCH_PARENT, 
	        ViewGroup.LayoutParams.MATCH_PARENT);
		activity.setContentView(cont);
	}
	
	@Override
	public void onVideoPrepared() {
		// nothing to do here
	}
	
	@Override
	public void onVideoClosed() {
		Activity activity = getActivity();
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}
	
	private class VideoContainer extends FrameLayout {
		
		public VideoContainer(Context context) {
			super(context);
		}
		
		@Override
		protected void onVisibilityChanged(View changedView, int visibility) {
			super.onVisibilityChanged(changedView, visibility);
			
			// paused is true only between onPause and onResume, so hiding the view while the
			// activity is running does not end playback.
			if (visibility != VISIBLE && paused) {
				releaseResources();
				Activity activity = getActivity();
				if (!activity.isFinishing()) {
					activity.finish();
				}
			}
		}
	}
	
	public static class VideoIntentData {
		
		private VideoChromeClient chromeClient;
		
		public VideoIntentData(VideoChromeClient chromeClient) {
			this.chromeClient = chromeClient;
		}
		
		public VideoChromeClient getChromeClient() {
			return chromeClient;
		}
	}
}
