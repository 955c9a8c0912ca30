package unnamed;

import android.view.View;

/**
 * Can be used to fix up an item as a ListView creates it.
 */
public interface ViewDecorator {
    /**
     * itemPosition is the list position, which in SectionedAdapter counts header rows.
     */
    public void decorate(View c, int itemPosition);
}
