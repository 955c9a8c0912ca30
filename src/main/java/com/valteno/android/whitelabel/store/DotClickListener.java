/*
 * Click handler for a page-indicator dot: it reads the page index stored as the dot's tag and asks
 * the store fragment to show that page.
 */
package com.valteno.android.whitelabel.store;

import android.view.View;
import android.widget.ImageView;

class DotClickListener implements View.OnClickListener {
    final WHTStoreFragment fragment;
    DotClickListener(WHTStoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        ImageView dot = (ImageView) view;
        // The tag is the page index set in buildPageDots.
        int n = (Integer) dot.getTag();

        fragment.showPage(n);
    }
}
