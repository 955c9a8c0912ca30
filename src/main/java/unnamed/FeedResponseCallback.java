/*
 * Handles a Graph API response for a Facebook feed. It copies each object in the response's data
 * array into a list, hands a non-empty list to the feed's onParsed, and sets the feed's load state
 * to DONE, or to FAILED when reading the JSON fails.
 */
package unnamed;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FeedResponseCallback implements GraphRequest.Callback {
    final FacebookFeed owner;
    FeedResponseCallback(FacebookFeed feed) { super(); owner = feed; }

    public void onCompleted(GraphResponse rsp) {
        final JSONObject o = rsp.getJSONObject();
        try {
            final JSONArray a = o.optJSONArray("data");
            final ArrayList<JSONObject> items = new ArrayList<>();
            if (a != null && a.length() > 0) {
                for (int i = 0 ; i < a.length() ; i++) {
                    items.add(a.getJSONObject(i));
                }
                // An empty or missing data array skips onParsed, so no items are appended, but the
                // state still becomes DONE.
                owner.onParsed(items, null);
            }
            owner.state = RemoteResource.LoadState.DONE;
        }
        catch (JSONException ex) {
            owner.state = RemoteResource.LoadState.FAILED;
        }
        catch (NullPointerException npe) {
            // A null response object makes optJSONArray throw, which lands here and marks the load
            // FAILED.
            owner.state = RemoteResource.LoadState.FAILED;
        }
    }
}
