package unnamed;

/**
 * Owner of work handed back to it later: DeferredCall passes an event with its data,
 * DeferredStringCall a key, and DeferredCall2 the name of a load.
 */
abstract class LoaderHost {

    static void handleEvent(LoaderHost host, String event, String data) {
        host.onEvent(event, data);
    }

    static void handleKey(LoaderHost host, String key) {
        host.onKey(key);
    }

    abstract void onEvent(String event, String data);

    abstract void onKey(String key);

    abstract void doLoad2(String name);
}
