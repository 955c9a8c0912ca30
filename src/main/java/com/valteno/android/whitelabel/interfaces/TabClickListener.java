/*
 * Forwards a tab click to the tab interface, using the clicked view's id as the tab position,
 * since setupTab gives each tab container its index as id.
 */
package com.valteno.android.whitelabel.interfaces;

import android.view.View;
import android.view.View.OnClickListener;

class TabClickListener implements OnClickListener {
    final WHTTabInterface tabInterface;

    TabClickListener(WHTTabInterface tabInterface) {
        this.tabInterface = tabInterface;
    }

    @Override
    public void onClick(View v) {
        Integer index = v.getId();
        tabInterface.selectTab(index);
    }
}
