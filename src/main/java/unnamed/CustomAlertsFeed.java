package unnamed;

import com.google.android.gms.maps.model.LatLng;
import com.valteno.android.common.feeds.datamodel.locationalert.WDTCustomAlert;
import com.valteno.android.common.location.LlgCoordinates;
import com.valteno.android.pushlib.HttpRequester;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Feed of custom alerts for one tile key. It makes no request of its own; alerts are copied from
 * the shared CustomAlertsState when that state notifies its observers.
 */
public class CustomAlertsFeed
extends LocationFeed {
    //region Static members
    private static String sharedKey;

    /**
     * Sets the flag on the shared singleton, so it applies to every CustomAlertsFeed at once.
     */
    public static void setLoaded(boolean loaded) {
        CustomAlertsState state = CustomAlertsState.getInstance();
        state.setLoaded(loaded);
    }

    public static void setKey(String key) {
        sharedKey = key;
    }
    //endregion

    //region State business class
    /**
     * The custom alerts of the device's locations, read from its registration for the shared key
     * on the push server: "tiles" lists {"tileName", "activeEvents"}.
     */
    static class CustomAlertsState extends Observable implements HttpRequester.RequestCallback {
        private static CustomAlertsState singleton;
        private boolean loading;
        private String  lastError;
        private boolean loaded;
        private JsonArray tiles;

        private CustomAlertsState() { }

        /**
         * Synchronized so concurrent first calls cannot create two states; reset() runs only on
         * that first creation.
         */
        public static synchronized CustomAlertsState getInstance() {
            if (singleton == null) {
                singleton = new CustomAlertsState();
                singleton.reset();
            }
            return singleton;
        }

        private void reset() {
            this.loaded = false;
        }

        /**
         * If the last load failed, get the error message here.
         */
        public String getLastError() {
            return this.lastError;
        }

        /**
         * Sets whether custom alerts are loaded.
         * @param isLoaded True if custom alerts are loaded.
         */
        public void setLoaded(boolean isLoaded) {
            this.loaded = isLoaded;
        }

        /**
         * Marks a refresh in progress as no longer loading.
         */
        public void invalidate() {
            if (loading) {
                AppLogger.debug("Custom Alerts Feed invalidating refresh of a feed in progress.");
            }

            this.loading = false;
        }

        /**
         * Reads the alerts while custom alerts are loaded (switched on), one request at a time.
         */
        public void load() {
            if (loaded && !loading) {
                loading = true;
                HttpRequester.getInstance().readCustomAlert(sharedKey, this);
            }
        }

        /**
         * No registration (a null result without error) means no alerts. A failure keeps the
         * alerts read before and leaves lastError set; either way the feeds are told.
         */
        @Override
        public void onResult(JsonObject result, IOException error) {
            loading = false;
            lastError = (error != null) ? error.toString() : null;
            if (error == null) {
                tiles = JsonUtils.getJsonArray(result, "tiles");
            }
            setChanged();
            notifyObservers();
        }

        /**
         * Returns null for a null or empty key, and an empty list when no tiles are held or none
         * match. Every tile whose name matches contributes its events, and null entries are
         * skipped.
         */
        public ArrayList<WDTCustomAlert> getAlertsForTile(String tileKey) {
            ArrayList<WDTCustomAlert> alerts = null;

            if (!StringUtils.isEmpty(tileKey)) {
                alerts = new ArrayList<>();

                JsonArray tiles = this.tiles;
                JsonObject tile;
                JsonObject alert;
                int i;
                int j;

                if (this.tiles != null) {
                    for (i = 0; i < tiles.size(); i++) {
                        tile = JsonUtils.getJsonObjectAt(tiles,i);

                        if (JsonUtils.getString(tile,"tileName").equals(tileKey)) {
                            JsonArray alertList = JsonUtils.getJsonArray(tile,"activeEvents");

                            if (alertList != null) {
                                for (j = 0; j < alertList.size(); j++) {
                                    alert = JsonUtils.getJsonObjectAt(alertList,j);
                                    if (alert != null) {
                                        alerts.add(new WDTCustomAlert(alert));
                                    }
                                }
                            }
                        }
                    }
                }
            }

            return alerts;
        }
    }
    //endregion

    public CustomAlertsFeed(LatLng latLng) {
        super(latLng);
        // The encoded coordinates are the key matched against each tile's "tileName".
        this.tileKey = LlgCoordinates.encode(latLng);
        this.alerts = new ArrayList<>();
        // Clears any in-progress loading flag on the shared state, which every feed of this type
        // shares.
        CustomAlertsState.getInstance().invalidate();
        initRefresher();
    }

    /**
     * Invalidates the shared state when the location moves to a different tile key.
     * @param latLng
     */
    @Override
    public void setLocation(LatLng latLng) {
        String key = LlgCoordinates.encode(latLng);

        // Invalidates only when the encoded key actually changes; moving within the same tile
        // keeps a refresh in progress.
        if (this.tileKey != null && !this.tileKey.equals(key)) {
            CustomAlertsState.getInstance().invalidate();
        }

        // Set before super.setLocation, which may call load(false) in the foreground, so that load
        // sees the new key.
        this.tileKey = key;
        super.setLocation(latLng);
    }

    //region Refresher/observers
    private Refresher refresher;
    /**
     * Guard keeps one Refresher per feed even if this is called again.
     */
    private void initRefresher() {
        if (refresher != null) {
            return;
        }

        CustomAlertsState state = CustomAlertsState.getInstance();
        refresher = new Refresher(this);
        refresher.register(state, new CustomAlertsRefresher(this,state));
    }
    //endregion

    String tileKey;
    ArrayList<WDTCustomAlert> alerts;

    /**
     * Returns the live list, which the refresher replaces rather than mutates.
     */
    public ArrayList<WDTCustomAlert> getAlerts() {
        return this.alerts;
    }

    public int getAlertCount() {
        return alerts == null ? 0 : alerts.size();
    }

    /**
     * The shared state is read again once this feed's data is stale.
     */
    @Override
    public void load(boolean immediate) {
        if (immediate || isStale()) {
            CustomAlertsState.getInstance().load();
        }
    }

    /**
     * No URL because the data comes from the shared state.
     */
    @Override
    protected String buildUrl() {
        return null;
    }

    @Override
    protected HashMap<String,String> buildHeaders() {
        return null;
    }

    @Override
    protected void onParsed(Object result, String error) {

    }
}
