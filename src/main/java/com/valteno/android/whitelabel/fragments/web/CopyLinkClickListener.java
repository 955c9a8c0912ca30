/*
 * Copies the page URL currently in the fragment's WebView to the system clipboard when the share
 * dialog's copy button is pressed.
 */
package com.valteno.android.whitelabel.fragments.web;

import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;

class CopyLinkClickListener implements DialogInterface.OnClickListener {

    final ShareDialogClickListener shareDialog;


    CopyLinkClickListener(ShareDialogClickListener shareDialog) {
        this.shareDialog = shareDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final String location = this.shareDialog.fragment.webView.getUrl();
        // A null or empty URL, for example before any page has loaded, leaves the clipboard
        // untouched rather than putting an empty string on it.
        if(location != null
                && !location.isEmpty()) {

            final ClipboardManager clipboard = (ClipboardManager)
                    this.shareDialog.fragment.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(location);
        }
    }
}
