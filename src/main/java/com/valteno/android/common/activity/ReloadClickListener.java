/*
 * Click handler that calls the activity's beforeReload hook and only then reloads its web view, so
 * the hook runs first.
 */
package com.valteno.android.common.activity;

import android.view.View;

class ReloadClickListener implements android.view.View.OnClickListener
{
    final WDTBaseWebActivity activity;

    ReloadClickListener (WDTBaseWebActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick (View view)
    {
        this.activity.beforeReload ();
        this.activity.webView.reload ();
    }
}
