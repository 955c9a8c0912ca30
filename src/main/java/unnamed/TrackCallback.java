/*
 * Passed with media-open tracking calls; it ignores whatever the SDK sends back.
 */
package unnamed;

class TrackCallback implements com.adobe.mobile.t.a {

    final OmnitureTracker tracker;


    TrackCallback(OmnitureTracker tracker) {
        this.tracker = tracker;
    }


    @Override
    public void a(Object o) {
        // Unused
    }
}
