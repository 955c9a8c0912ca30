package unnamed;

/**
 * Captures name at construction so doLoad gets it when this Runnable is executed.
 */
class DeferredLoad implements Runnable {
    final LoaderHost owner;
    final String name;

    DeferredLoad(LoaderHost o, String s) {
        owner = o;
        name = s;
    }

    public void run() {
        owner.doLoad(name);
    }
}
