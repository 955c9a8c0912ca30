/*
 * Stores the id from a Graph "me" response on the owning FacebookLogin and notifies its observers.
 */
package unnamed;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONObject;

class FacebookProfileCallback implements GraphRequest.GraphJSONObjectCallback {
	final FacebookLogin owner;

	FacebookProfileCallback(FacebookLogin facebookLogin) {
		owner = facebookLogin;
	}

	@Override
	public void onCompleted(JSONObject object, GraphResponse response) {
		String id = object != null ? object.optString("id") : null;
		owner.userId = id;
		// A null response object leaves userId null with no notification. optString yields an
		// empty string for a missing id, which still notifies.
		if (id != null) {
			owner.setChanged();
			owner.notifyObservers();
		}
	}
}
