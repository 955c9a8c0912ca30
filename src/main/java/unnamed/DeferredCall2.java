package unnamed;

/**
 * Captures name at construction so doLoad2 gets it when this Runnable is executed.
 */
class DeferredCall2 implements Runnable {
    final LoaderHost owner;
    final String name;

    DeferredCall2(LoaderHost o, String s) {
        owner = o;
        name = s;
    }

    public void run() {
        owner.doLoad2(name);
    }
}
