/*
 * Places a FreeWheel slot's view into the owning provider's container, makes it visible and starts
 * playback. FreeWheelAd.showSlot posts it so the work runs on the UI thread.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import tv.freewheel.ad.interfaces.ISlot;

class SlotRunnable implements Runnable {
    final FreeWheelAd owner;
    final ISlot slot;

    SlotRunnable(FreeWheelAd owner, ISlot slot) {
        this.owner = owner;
        this.slot = slot;
    }

    @Override
    public void run() {
        View slotView = slot.getBase();
        // An Android view can have only one parent, so the view is detached from any earlier
        // container before it is added.
        if (slotView.getParent() != null) {
            ((ViewGroup) slotView.getParent()).removeView(slotView);
        }
        owner.container.addView(slotView);
        owner.container.setVisibility(View.VISIBLE);
        // Playback starts only after the view is attached and the container is visible.
        slot.play();
    }
}
