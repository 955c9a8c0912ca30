/*
 * On a click, shows a dialog whose message is the web view's current URL, with copy and
 * open-in-browser buttons. Both button handlers read the URL again when pressed, through this
 * listener's activity.
 */
package com.valteno.android.common.activity;

import android.app.AlertDialog;
import android.view.View;

class LinkDialogClickListener implements View.OnClickListener
{
    final WDTBaseWebActivity activity;

    LinkDialogClickListener (WDTBaseWebActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick (View view)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder (this.activity);
        builder.setMessage (this.activity.webView.getUrl ());
        builder.setPositiveButton ("Copy Link", new CopyLinkListener (this));
        builder.setNegativeButton ("Open in browser", new OpenBrowserListener (this));
        builder.show ();
    }
}
