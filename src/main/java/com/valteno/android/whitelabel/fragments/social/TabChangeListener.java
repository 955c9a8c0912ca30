/*
 * Tab change listener that tells the outgoing tab's fragment it is hidden and the incoming one it
 * is shown, then records the new tab as current.
 */
package com.valteno.android.whitelabel.fragments.social;

import android.support.v4.app.Fragment;
import android.widget.TabHost;

class TabChangeListener implements TabHost.OnTabChangeListener {
    final WHTSocialWeatherFragment fragment;
    TabChangeListener(WHTSocialWeatherFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTabChanged(String tabId) {
        Fragment current = fragment.getTabFragment(fragment.currentTab);
        if (current != null) current.onHiddenChanged(true);
        Fragment next = fragment.getTabFragment(tabId);
        if (next != null) next.onHiddenChanged(false);
        // Updated last, because the first lookup above needs the previous tab id.
        fragment.currentTab = tabId;
    }
}
