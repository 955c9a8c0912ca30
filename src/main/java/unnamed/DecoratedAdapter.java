/*
 * Wraps another Adapter, passing count, item and id calls straight through. Each view the wrapped
 * adapter builds is handed to a ViewDecorator, with its position, before it is returned. Observers
 * are registered with both this adapter and the wrapped one, so change notices from either reach
 * the list.
 */
package unnamed;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

/**
 * To decorate an Adapter, you can wrap it and post-process views as things are created.
 */

public class DecoratedAdapter extends BaseAdapter {
    private Adapter wrapped;
    private ViewDecorator decorator = null;

    public DecoratedAdapter(Adapter w, ViewDecorator d) {
        wrapped = w;
        decorator = d;
    }

    @Override
    public int getCount() {
        return wrapped.getCount();
    }

    @Override
    public Object getItem(int position) {
        return wrapped.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return wrapped.getItemId(position);
    }

    /**
     * The list also hears the wrapped adapter's own change notices, besides this adapter's.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
        wrapped.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Unregistering mirrors registration on both adapters, so neither keeps notifying an
        // observer the list has dropped.
        super.unregisterDataSetObserver(observer);
        wrapped.unregisterDataSetObserver(observer);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rv = wrapped.getView(position, convertView, parent);
        // A null view or a null decorator skips decoration, and the view goes back to the list as
        // the wrapped adapter made it.
        if (rv != null && decorator != null) decorator.decorate(rv, position);
        return rv;
    }
}
