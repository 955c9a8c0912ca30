package unnamed;

import android.content.Intent;

import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;
import com.valteno.android.common.application.WDTBaseApplication;

import io.fabric.sdk.android.Fabric;

import java.lang.ref.WeakReference;
import java.util.Observable;

/**
 * Singleton that sets up the Twitter SDK from AppConfig and notifies observers when a login
 * succeeds.
 */
public final class TwitterSessionManager extends Observable {

	private WeakReference<TwitterLoginButton> loginButtonRef;

	private String consumerKey;
	private String consumerSecret;

	private static TwitterSessionManager instance;

	private TwitterSessionManager() {
	}

	public static synchronized TwitterSessionManager getInstance() {
		if (instance == null) {
			instance = new TwitterSessionManager();
			// Runs once, inside the synchronized getInstance, so this class sets up the SDK at
			// most once.
			instance.loadConfig();
		}

		return instance;
	}

	// Redeclared so the callbacks in this package can mark a change.
	@Override
	protected synchronized void setChanged() {
		super.setChanged();
	}

	/**
	 * Loads the configuration of twitter from {@link AppConfig}
	 */
	private void loadConfig() {
		consumerKey = AppConfig.getInstance().getString("twitterConsumerKey");
		consumerSecret = AppConfig.getInstance().getString("twitterConsumerSecret");
		initTwitterSdk();
	}

	/**
	 * Inits the twitter sdk with configuration read from AppConfig
	 */
	private void initTwitterSdk() {
		// If AppConfig lacks either the key or the secret, the SDK is not set up here.
		if (consumerKey != null && consumerSecret != null) {
			TwitterAuthConfig authConfig = new TwitterAuthConfig(consumerKey, consumerSecret);
			Twitter tw = new Twitter(authConfig);
			Fabric.with(WDTBaseApplication.getInstance(), tw);
		}
	}

	/**
	 * Set login button for later use, calling this method before using
	 * {@link #onActivityResult(int, int, Intent)} method is necessary
	 */
	public void setLoginButton(TwitterLoginButton loginButton) {
		if (loginButton != null) {
			// A weak reference keeps this singleton from holding the button and its screen alive;
			// once the button is collected, results are dropped.
			loginButtonRef = new WeakReference<TwitterLoginButton>(loginButton);
			// A null button is ignored, so the previously stored button stays in use.
			loginButton.setCallback(new TwitterLoginCallback(this));
		}
	}

	/**
	 * Check if user currently logged in with twitter
	 */
	public boolean isLoggedIn() {
		TwitterSession session = (TwitterSession) Twitter.e().b();
		return !(session == null || session.b() == null);
	}

	/**
	 * Passes activity results to the login button; this method must be called
	 * by an activity
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (loginButtonRef != null) {
			TwitterLoginButton loginButton = loginButtonRef.get();
			if (loginButton != null)
				loginButton.onActivityResult(requestCode, resultCode, data);
		}
	}
}
