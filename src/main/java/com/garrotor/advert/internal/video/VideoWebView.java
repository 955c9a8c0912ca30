/*
 * Provides a WebView for HTML video that is bound to a hosting Activity and owns a VideoController
 * built from the application context. Only the Activity constructor is usable; it registers the
 * view with a WebViewHost context, creates the controller and applies settings. suspend, pauseHost
 * and onHostPause all end in dispatchPause, while resumeIfPaused, pauseView and safePause act on
 * the WebView itself and track the paused flag. Only a VideoWebViewClient and a VideoChromeClient
 * are accepted, and the chrome client decides whether pausing is skipped and which services
 * resolveService returns.
 */
package com.garrotor.advert.internal.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garrotor.advert.internal.Logger;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

/**
 * A {@link WebView} subclass that works together with a video controller
 * and a {@link VideoChromeClient} to play HTML video.
 */
public class VideoWebView extends WebView {
	
	private boolean paused = false;
	private boolean destroyed = false;
	protected Activity activity;
	private VideoController controller;
	private VideoChromeClient chromeClient;
	/**
	 * Starts as an empty reference, so resolveService returns null for window requests until
	 * setServiceContext is called.
	 */
	private WeakReference<Context> contextRef =
			new WeakReference<Context>(null);

	public VideoWebView(Activity activity) {
		super(VideoControllerFactory.wrapContext(
				activity.getApplicationContext()));
		this.activity = activity;
		initialize(activity);
		configure();
	}
	
	protected VideoWebView(Context context, AttributeSet attrs)  {
		super(context, attrs);
		// Both attribute constructors always throw, so the view can't be inflated from XML; only
		// the Activity constructor is supported.
		throw new IllegalStateException("dont use this constructor");
	}

	protected VideoWebView(Context context, AttributeSet attrs,
	        int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		throw new IllegalStateException("dont use this constructor");
	}
	
	private void initialize(Activity activity) {
		Context c = getContext();
		if (c instanceof WebViewHost) {
			((WebViewHost) c).attachWebView(this);
		}
		controller = VideoControllerFactory.create(getAppContext(), this);
		
		// Password saving is switched off only up to API 18.
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			getSettings().setSavePassword(false);			
		}				
	}
	
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public Context getActivity() {
		return activity;
	}
	
	public Context getHostActivity() {
		return activity;
	}
	
	public Context getAppContext() {
		return activity.getApplicationContext();
	}
	
	public void setServiceContext(Context context) {
		contextRef = new WeakReference<Context>(context);
	}
	
	/**
	 * Resumes the video controller.
	 */
	public void resumeController() {
		controller.resume();
	}
	
	public void suspend() {
	    // Uses the hosting activity's finishing state and changing configurations, with inlineOnly
	    // false.
	    dispatchPause(false, activity.isFinishing(),
	    	activity.getChangingConfigurations());
	}
	
	/**
	 * Pauses the video controller, using the hosting activity's
	 * finishing state and changing configurations.
	 * 
	 * @param pauseComponents passed to the controller as its first
	 * 		    pause argument
	 */
	public void pauseHost(boolean pauseComponents) {
		dispatchPause(pauseComponents, activity.isFinishing(),
				activity.getChangingConfigurations());
	}
	
	/**
	 * Pauses the video controller with the given finishing state
	 * and changing configurations.
	 */
	public void onHostPause(boolean pauseComponents, int cc) {
	    // Here pauseComponents is passed as the controller's finishing argument, and inlineOnly is
	    // always false.
	    dispatchPause(false, pauseComponents, cc);
	}
	
	public void dispatchPause(boolean inlineOnly, 
			boolean finishing, int cc) {
		controller.pause(inlineOnly, finishing, cc);
	}

	/**
	 * Releases the video controller's resources.
	 */
	public void releaseController() {
		controller.release();
	}

	public Object resolveService(String name) {
		// Audio comes from the application context. While a custom view is shown and the service
		// context is still alive, only the window service is returned and other names give null.
		if (name.equals(Context.AUDIO_SERVICE) && activity != null) {
			return activity.getApplicationContext()
			        .getSystemService(name);
		} else if (chromeClient != null &&
		        		chromeClient.hasCustomView()) {
			Context c = contextRef.get();
			if (c != null) {
				return name.equals(Context.WINDOW_SERVICE) ?
						c.getSystemService(name) : null;
			}
		}
		return null;
	}
	
	@Override
	public void setWebViewClient(WebViewClient client) {
		if (!(client instanceof VideoWebViewClient)) {
			throw new IllegalStateException(
					"client is not instance of VideoWebViewClient");
		}
		super.setWebViewClient(client);
		// Called after the client is installed, as a hook for subclasses; the base version does
		// nothing.
		onClientSet(client);
	}
	
	protected void onClientSet(WebViewClient client) {
		
	}

	@Override
	public void setWebChromeClient(WebChromeClient client) {
		if (!(client instanceof VideoChromeClient)) {
			throw new IllegalStateException("client is not instance of"
					+ " VideoWebChromeClient");
		}
		// Kept so that safePause, resolveService and destroy can query and destroy the chrome
		// client.
		chromeClient = (VideoChromeClient) client;
		super.setWebChromeClient(client);
	}
	
	@SuppressLint("NewApi") public void resumeIfPaused() {
		if (paused) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				onResume();
			} else {
				// Before API 11 onResume is called by reflection; any failure is ignored and the
				// view is still marked as resumed.
				try {
					Method m = WebView.class.getMethod("onResume");
					m.invoke(this);
				} catch (Exception e) {
					// nothing serious - still must work
				}
			}
			paused = false;
		}
	}
	
	/**
	 * Pauses the web view unless its chrome client is currently showing
	 * a custom view.
	 */
	public void safePause() {
		// Pausing is skipped while the chrome client shows a custom view, and paused stays
		// unchanged.
		if (chromeClient != null && chromeClient.hasCustomView()) {
			Logger.log("Pausing video web view " +
					hashCode() + " - CANCELED!!!");
		}
		else {
			pauseView();
		}
	}
	
	/**
	 * Just pauses the web view itself.
	 */
	@SuppressLint("NewApi") public void pauseView() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			onPause();
		} else {
			try {
				Method m = WebView.class.getMethod("onPause");
				m.invoke(this);
			} catch (Exception e) {
				// nothing serious - still must work
			}
		}
		paused = true;
	}
	
	@Override
	public void destroy() {
		if (chromeClient != null) {
			// The chrome client is destroyed before the WebView, and activity is cleared last, so
			// getAppContext and the pause methods that read it can't be used afterwards.
			chromeClient.destroy();
			chromeClient = null;
		}
		super.destroy();
		destroyed = true;
		activity = null;
	}
	
	public boolean isPaused() {
		return paused;
	}
	
	public boolean isDestroyed() {
		return destroyed;
	}
	
	@SuppressLint("NewApi") private void configure() {
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	        // From Lollipop on, the whole document is drawn, mixed content uses compatibility
	        // mode, and third-party cookies are accepted for this view.
	        enableSlowWholeDocumentDraw();
	        getSettings()
	            .setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
	        CookieManager.getInstance()
	            .setAcceptThirdPartyCookies(this, true);
	    }
    }
	
    @Override
    public void loadDataWithBaseURL(String baseUrl, String data,
        String mimeType, String encoding, String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
	}
}
