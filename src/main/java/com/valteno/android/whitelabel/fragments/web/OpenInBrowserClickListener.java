/*
 * Opens the page URL currently in the fragment's WebView in another app through an ACTION_VIEW
 * intent, started from the share dialog's second button.
 */
package com.valteno.android.whitelabel.fragments.web;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class OpenInBrowserClickListener implements DialogInterface.OnClickListener {

    final ShareDialogClickListener shareDialog;


    OpenInBrowserClickListener(ShareDialogClickListener shareDialog) {
        this.shareDialog = shareDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final String location = shareDialog.fragment.webView.getUrl();
        // The intent is started only for a non-empty URL, so the dialog button does nothing when
        // no page is loaded.
        if(location != null
                && !location.isEmpty()) {

            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(location));
            shareDialog.fragment.startActivity(intent);
        }
    }
}
