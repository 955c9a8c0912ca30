/*
 * Drawer toggle that invalidates the options menu each time the drawer finishes opening or
 * closing, so the menu is rebuilt for the new drawer state.
 */
package com.valteno.android.whitelabel.interfaces.sidebar;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;

class SidebarDrawerToggle extends ActionBarDrawerToggle {
    final WHTSidebarInterface sidebarInterface;
    final Activity activity;

    SidebarDrawerToggle(WHTSidebarInterface sidebarInterface, Activity activity, DrawerLayout drawerLayout, int drawerImageRes, int openDrawerContentDescRes, Activity owner) {
        // The first Activity argument only goes to the superclass. The menu invalidation below
        // uses owner instead.
        super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes);

        this.sidebarInterface = sidebarInterface;
        // The stored activity is owner, not the activity parameter.
        this.activity = owner;
    }

    @Override
    public void onDrawerClosed(View view) {
        activity.invalidateOptionsMenu();
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        activity.invalidateOptionsMenu();
    }
}
