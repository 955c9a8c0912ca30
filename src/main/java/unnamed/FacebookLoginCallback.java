/*
 * Relays Facebook login outcomes to the owning FacebookLogin. A success forwards the result so the
 * owner fetches the profile. Cancel and error both clear the user id and notify observers.
 */
package unnamed;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

class FacebookLoginCallback implements FacebookCallback<LoginResult> {
	final FacebookLogin owner;

	FacebookLoginCallback(FacebookLogin loginInstance) {
		owner = loginInstance;
	}

	@Override
	public void onSuccess(LoginResult loginResult) {
		onLoginResult(loginResult);
	}

	public void onLoginResult(LoginResult loginResult) {
		this.owner.onLoginResult(loginResult);
	}

	@Override
	public void onCancel() {
		this.owner.clearUserId();
	}

	@Override
	public void onError(FacebookException e) {
		this.owner.clearUserId();
	}
}
