/*
 * Posted by selectTab to run the tab interface's deferred update 500 ms after the location tab is
 * selected.
 */
package com.valteno.android.whitelabel.interfaces;

class TabDeferredRunnable implements Runnable {
    final WHTTabInterface tabInterface;

    TabDeferredRunnable(WHTTabInterface tabInterface) {
        this.tabInterface = tabInterface;
    }

    @Override
    public void run() {
        tabInterface.onDeferredUpdate();
    }
}
