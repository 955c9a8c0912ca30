/*
 * A Runnable that holds an owner and a key, then passes both to LoaderHost.handleKey when run.
 */
package unnamed;

class DeferredStringCall implements Runnable {
    final LoaderHost owner;
    final String key;

    DeferredStringCall(LoaderHost owner, String key) {
        this.owner = owner;
        this.key = key;
    }

    @Override
    public void run() {
        LoaderHost.handleKey(owner, key);
    }
}
