/*
 * Handles the toolbar's share button by showing an alert dialog with the current page URL. Its
 * positive button copies the URL and its negative button opens it externally; both button
 * listeners read the URL again through this object's fragment field when clicked.
 */
package com.valteno.android.whitelabel.fragments.web;

import android.app.AlertDialog;
import android.view.View;

class ShareDialogClickListener implements View.OnClickListener {

    final WHTSimpleWebFragment fragment;


    ShareDialogClickListener(WHTSimpleWebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Build an alert dialog
        final AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        builder.setMessage(fragment.webView.getUrl());
        builder.setPositiveButton("Copy Link", new CopyLinkClickListener(this));
        builder.setNegativeButton("Open in browser", new OpenInBrowserClickListener(this));

        // Display the dialog
        builder.show();
    }
}
