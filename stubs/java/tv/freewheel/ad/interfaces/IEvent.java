// Stand-in for the FreeWheel SDK's event interface (not served).
package tv.freewheel.ad.interfaces;

public interface IEvent {
}
