/*
 * Handles the reply to one alert text request: the id and message are read from the JSON, cached
 * in the fragment, and shown at once in the matching row if there is one.
 */
package com.valteno.android.whitelabel.fragments.media.subfragments;

import android.widget.TextView;

import com.valteno.android.pushlib.HttpRequester;

import java.io.IOException;

import unnamed.JsonUtils;
import com.google.gson.JsonObject;

class AlertCommentCallback implements HttpRequester.RequestCallback {
    final MediaAlertListFragment fragment;

    AlertCommentCallback(MediaAlertListFragment mediaAlertListFragment) {
        fragment = mediaAlertListFragment;
    }

    @Override
    public void onResult(JsonObject value, IOException error) {
        // A failed request caches nothing, so loadAlertComments asks for that alert again on the
        // next refresh.
        if(error == null){
            int id = JsonUtils.getInt(value,"id");
            String message = JsonUtils.getString(value,"message");
            fragment.commentCache.put(id, message);

            // The adapter tags each row's text view with its alert id, so this finds the row only
            // while it is displayed; rows drawn later read the cache instead.
            TextView tv = (TextView)fragment.listView.findViewWithTag(id);
            if(tv != null && fragment.isLoaded()){
                tv.setText(message);
                tv.requestLayout();
            }

        }
    }
}
