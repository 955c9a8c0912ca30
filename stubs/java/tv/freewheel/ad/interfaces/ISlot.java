// Stand-in for the FreeWheel SDK's ad slot interface (not served).
package tv.freewheel.ad.interfaces;

import android.view.View;

public interface ISlot {
    View getBase();

    void play();
}
