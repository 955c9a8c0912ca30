package unnamed;

/**
 * The interface hosting the media fragments: whether it is set up and shown full screen, and the
 * alert counts its badges show.
 */
public interface DataListener {

    boolean isReady();

    boolean isFullScreen();

    void onAlertCountChanged(BaseMediaFragment fragment, int count);
}
