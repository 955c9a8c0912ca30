/*
 * Handles one app's description response. It stores the text in the fragment's descriptions map
 * under the app's package id, then fills any row already on screen tagged with that id. Rows built
 * later read the stored text without another request.
 */
package com.valteno.android.whitelabel.fragments.media.subfragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import unnamed.AppItemsLoader.AppItem;
import unnamed.HttpRequest;
import unnamed.HttpRequest.ResponseHandler;

class AppDescriptionCallback implements ResponseHandler {

    final MoreAppsFragment fragment;
    final AppItem app;

    AppDescriptionCallback(MoreAppsFragment fragment, AppItem app){
        this.fragment = fragment;
        this.app = app;
    }

    @Override
    public void onFailure(HttpRequest request) {

    }

    @Override
    public void onSuccess(HttpRequest request, byte[] data) {
        // The bytes are decoded with the platform default charset.
        String description = new String(data);

        String packageId = app.packageId;

        fragment.descriptions.put(packageId, description);

        // listView is set only by the list layout, so when it is null the block container is
        // searched instead.
        final ViewGroup viewGroup = fragment.listView == null ? fragment.blockContainer : fragment.listView;

        TextView textView = (TextView) viewGroup.findViewWithTag("apptext_" + packageId);

        if(textView != null){
            textView.setVisibility(View.VISIBLE);
            textView.setText(description);
        }
    }
}
