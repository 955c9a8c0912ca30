package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.valteno.android.common.application.WDTBaseApplication;

import java.util.Arrays;
import java.util.List;
import java.util.Observable;

/**
 * A facebook login manager. {@link #onActivityResult(int, int, Intent)} must be called by an activity
 * to pass results to the registered {@link CallbackManager} so the API can call the registered
 * {@link com.facebook.FacebookCallback}. {@link #logIn(List, List)} initiates the login process;
 * observers are notified when the user id changes.
 */
public class FacebookLogin extends Observable {
	private static FacebookLogin instance;
	String userId;
	public CallbackManager callbackManager;

	public static FacebookLogin getInstance() {
		if (instance == null) {
			instance = new FacebookLogin();
			// The SDK is set up once, on first access, so callbackManager exists before any
			// activity can pass results to it.
			instance.initFacebookSdk();
		}
		return instance;
	}

	private void initFacebookSdk() {
		FacebookSdk.sdkInitialize(WDTBaseApplication.getInstance());
		callbackManager = CallbackManager.Factory.create();
	}

	// Redeclared so the callbacks in this package can mark a change.
	@Override
	protected synchronized void setChanged() {
		super.setChanged();
	}

	public boolean isLoggedIn() {
		return AccessToken.getCurrentAccessToken() != null;
	}

	public String getUserId() {
		return userId;
	}

	public AccessToken getAccessToken() {
		return AccessToken.getCurrentAccessToken();
	}

	public void logIn(List<String> readPermissions, List<String> publishPermissions) {
		// Registered on each call, before the login starts, so the result of this login reaches
		// onLoginResult.
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookLoginCallback(this));
		Activity cur = WDTBaseApplication.getInstance().getCurrentActivity();
		// Only a null list falls back to "read_stream"; an empty list is passed on unchanged.
		if (readPermissions == null)
			readPermissions = Arrays.asList("read_stream");
		LoginManager.getInstance().logInWithReadPermissions(cur, readPermissions);

		// Publish permissions are requested only for a non-empty list, and always after the read
		// request.
		if (publishPermissions != null && publishPermissions.size() > 0)
			LoginManager.getInstance().logInWithPublishPermissions(cur, publishPermissions);
	}

	private void fetchUserProfile(AccessToken token) {
		GraphRequest request = GraphRequest.newMeRequest(token, new FacebookProfileCallback(this));
		request.executeAsync();
	}

	void onLoginResult(LoginResult loginResult) {
		AccessToken token = loginResult.getAccessToken();
		// The profile is fetched after every login, so the user id follows the current account.
		fetchUserProfile(token);
	}

	final void clearUserId() {
		// Observers are always notified, even when the id was already null.
		userId = null;
		setChanged();
		notifyObservers();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (callbackManager != null) {
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}
}
