package unnamed;

import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;

/**
 * Watches an Observable on behalf of an owner and hands each notification to a listener. It
 * holds the owner weakly: once the owner is gone the watch ends.
 */
public class Refresher implements Observer {

    public interface RefresherListener {
        void onChanged(Observable observable, Object data);
    }

    private final WeakReference<Object> owner;
    private RefresherListener listener;

    public Refresher(Object owner) {
        this.owner = new WeakReference<>(owner);
    }

    public void register(Observable observable, RefresherListener listener) {
        this.listener = listener;
        observable.addObserver(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        if (owner.get() == null) {
            observable.deleteObserver(this);
        } else {
            listener.onChanged(observable, data);
        }
    }
}
