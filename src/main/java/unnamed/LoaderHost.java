package unnamed;

/**
 * Receives the calls that DeferredCall, DeferredLoad and DeferredStringCall carry out later.
 */
interface LoaderHost {

    void doLoad(String name);

    void onEvent(String event, String data);

    void onKey(String key);

    static void handleEvent(LoaderHost host, String event, String data) {
        host.onEvent(event, data);
    }

    static void handleKey(LoaderHost host, String key) {
        host.onKey(key);
    }
}
