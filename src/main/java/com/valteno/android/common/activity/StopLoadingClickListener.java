/*
 * Click handler that stops whatever page the owning activity's web view is loading.
 */
package com.valteno.android.common.activity;

import android.view.View;

class StopLoadingClickListener implements View.OnClickListener
{
    final WDTBaseWebActivity activity;

    StopLoadingClickListener (WDTBaseWebActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick (View view)
    {
        this.activity.webView.stopLoading ();
    }
}
