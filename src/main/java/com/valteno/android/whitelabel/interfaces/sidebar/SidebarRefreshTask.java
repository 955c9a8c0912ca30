/*
 * Runnable that calls refreshList on the sidebar, so a list rebuild can be scheduled as a task.
 */
package com.valteno.android.whitelabel.interfaces.sidebar;

class SidebarRefreshTask implements Runnable {
    final WHTSidebarInterface sidebarInterface;

    SidebarRefreshTask(WHTSidebarInterface sidebarInterface) {
        this.sidebarInterface = sidebarInterface;
    }

    @Override
    public void run() {
        sidebarInterface.refreshList();
    }
}
