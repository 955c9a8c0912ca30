/*
 * Runnable that holds a host, an event and its data, and when run forwards all three to the static
 * LoaderHost.handleEvent.
 */
package unnamed;

class DeferredCall implements Runnable {
    final LoaderHost host;
    final String     event;
    final String     data;


    DeferredCall(LoaderHost loaderHost, String event, String data) {
        host = loaderHost;
        this.event = event;
        this.data = data;
    }

    @Override
    public void run() {
        LoaderHost.handleEvent(host, event, data);
    }
}
