package com.valteno.android.whitelabel.gui;

/**
 * Where a screen sits in the interface: its page, and its position among the page's screens (the
 * tab that shows it in the tab interface).
 */
public class AppToolbar {

    public final int page;
    public final int index;

    public AppToolbar(int page, int index) {
        this.page = page;
        this.index = index;
    }
}
