/*
 * Callback for FreeWheel's request-complete event that hands the event to its FreeWheelAd's
 * showSlot, which displays the returned slot.
 */
package unnamed;

import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;

class RequestCompleteListener implements IEventListener {

    final FreeWheelAd owner;

    RequestCompleteListener (FreeWheelAd owner) {
        this.owner = owner;
    }

    @Override
    public void run(IEvent event) {
        owner.showSlot(event);
    }
}
