/*
 * Dialog button handler that copies the web view's current URL to the clipboard; a null or empty
 * URL leaves the clipboard as it was. It reaches the activity through the LinkDialogClickListener
 * that built the dialog.
 */
package com.valteno.android.common.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;

class CopyLinkListener implements DialogInterface.OnClickListener
{
    final LinkDialogClickListener parent;

    CopyLinkListener (LinkDialogClickListener parent)
    {
        this.parent = parent;
    }

    @Override
    public void onClick (DialogInterface dialog, int which)
    {
        String url = this.parent.activity.webView.getUrl ();
        if (null != url && !url.isEmpty ())
        {
            ClipboardManager cm = (ClipboardManager) this.parent.activity.getSystemService (Context.CLIPBOARD_SERVICE);
            cm.setText (url);
        }
    }
}
