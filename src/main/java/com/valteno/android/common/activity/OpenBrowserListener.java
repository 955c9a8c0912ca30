/*
 * Dialog button handler that hands the web view's current URL to another app as an ACTION_VIEW
 * intent started from the activity. A null or empty URL sends no intent.
 */
package com.valteno.android.common.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class OpenBrowserListener implements DialogInterface.OnClickListener
{
    final LinkDialogClickListener parent;

    OpenBrowserListener (LinkDialogClickListener parent)
    {
        this.parent = parent;
    }

    @Override
    public void onClick (DialogInterface dialog, int which)
    {
        // open in browser
        String url = this.parent.activity.webView.getUrl ();
        if (null != url && !url.isEmpty ())
        {
            Intent i = new Intent (Intent.ACTION_VIEW, Uri.parse (url));
            this.parent.activity.startActivity (i);
        }
    }
}
