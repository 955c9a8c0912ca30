// Stand-in for the FreeWheel SDK's constants interface (not served).
package tv.freewheel.ad.interfaces;

public interface IConstants {
    String EVENT_REQUEST_COMPLETE();
}
