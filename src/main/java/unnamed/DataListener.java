package unnamed;

/**
 * What a screen asks of the interface that shows it.
 */
public interface DataListener {

    /** The interface is attached, so the screen may use the activity's header bar. */
    boolean isReady();

    /** Screens fill the whole interface, with no sidebar beside them to reach other screens. */
    boolean isFullScreen();

    void onAlertCountChanged(BaseMediaFragment fragment, int count);
}
