/*
 * Runnable that calls onLocationModeChanged with a null reason, so a mode change can be scheduled
 * without an update reason.
 */
package com.valteno.android.whitelabel.interfaces.sidebar;

class SidebarResetTask implements Runnable {
    final WHTSidebarInterface sidebarInterface;

    SidebarResetTask(WHTSidebarInterface sidebarInterface) {
        this.sidebarInterface = sidebarInterface;
    }

    @Override
    public void run() {
        sidebarInterface.onLocationModeChanged(null);
    }
}
