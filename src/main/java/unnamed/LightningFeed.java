package unnamed;

import com.google.android.gms.maps.model.LatLng;
import com.valteno.android.common.dates.DateFormatter;
import com.valteno.android.common.dates.WDTDate;
import com.valteno.android.common.location.LlgCoordinates;
import com.valteno.android.pushlib.HttpRequester;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Reports lightning for a tile key from the shared lightning state.
 */
public class LightningFeed
extends LocationFeed {

    //region State business class
    /**
     * The lightning of the device's locations, read from its lightning alert registration on the
     * push server: "strikes" holds, by tile key, {"lightning": true|false, "last_strike_time"}.
     */
    static class LightningState extends Observable implements HttpRequester.RequestCallback {
        private static LightningState singleton;
        private boolean loading;
        private String  lastError;
        private boolean enabled;
        private WDTDate updated;
        private DateFormatter dateParser;
        private ParamMap strikesByTile;

        private LightningState() { }

        /**
         * Synchronized lazy singleton; initState runs once, on first creation.
         */
        public static synchronized LightningState getInstance() {
            if (singleton == null) {
                singleton = new LightningState();
                singleton.initState();
            }
            return singleton;
        }

        private void initState() {
            this.dateParser = new DateFormatter("yyyy-MM-dd'T'HH:mm:ss",null);
            // Starts at the epoch, so a state that was never loaded reports the epoch as its
            // update time.
            this.updated = WDTDate.epoch();
        }

        /**
         * The date when lightning was last updated.
         */
        public WDTDate getUpdated() {
            return this.updated;
        }

        /**
         * If the last load failed, get the error message here.
         */
        public String getLastError() {
            return this.lastError;
        }

        /**
         * Sets whether lightning is enabled.
         */
        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        /**
         * False for an empty key, an unknown tile, or a strike entry without a true "lightning"
         * flag.
         */
        public boolean hasLightningAt(String tileKey) {
            boolean lightning = false;

            if (!StringUtils.isEmpty(tileKey)) {
                JsonObject strike = (JsonObject) strikesByTile.get(tileKey);
                if (strike != null) {
                    lightning = JsonUtils.getBoolean(strike,"lightning");
                }
            }
            return lightning;
        }

        /** Returns the last strike time for the tile, or the epoch when none is known.
         */
        public WDTDate getLastStrikeTime(String tileKey) {
            // An empty "last_strike_time" also falls back to the epoch; otherwise parse's result
            // is returned as is.
            WDTDate date = WDTDate.epoch();

            if (!StringUtils.isEmpty(tileKey)) {
                JsonObject strike = (JsonObject) strikesByTile.get(tileKey);
                if (strike != null) {
                    String dateTime = JsonUtils.getString(strike,"last_strike_time");
                    if (StringUtils.isNotEmpty(dateTime)) {
                        date = dateParser.parse(dateTime);
                    }
                }
            }

            return date;
        }

        /**
         * Marks a refresh in progress as no longer loading.
         */
        public void invalidate() {
            if (loading) {
                AppLogger.debug("Lightning Feed feed invalidated while refresh in progress.");
            }
            this.loading = false;
        }

        /**
         * Reads the lightning state while lightning is enabled, one request at a time.
         */
        public void load() {
            if (enabled && !loading) {
                loading = true;
                HttpRequester.getInstance().readLightningAlerts(this);
            }
        }

        /**
         * A failure keeps the strikes read before and leaves lastError set; either way the feeds
         * are told.
         */
        @Override
        public void onResult(JsonObject result, IOException error) {
            loading = false;
            lastError = (error != null) ? error.toString() : null;
            if (error == null) {
                strikesByTile = new ParamMap();
                JsonObject strikes = JsonUtils.getJsonObject(result, "strikes");
                if (strikes != null) {
                    for (Map.Entry<String, JsonElement> tile : strikes.entrySet()) {
                        strikesByTile.put(tile.getKey(), tile.getValue().getAsJsonObject());
                    }
                }
                updated = WDTDate.now();
            }
            setChanged();
            notifyObservers();
        }
    }
    //endregion

    //region Static members
    public static void setEnabled(boolean enabled) {
        LightningState state = LightningState.getInstance();
        state.setEnabled(enabled);
    }
    //endregion

    //region Refresher/observers
    private Refresher refresher;
    /**
     * Guard keeps one Refresher per feed; the state singleton is created either way.
     */
    private void initRefresher() {

        LightningState state = LightningState.getInstance();

        if (refresher != null) {
            return;
        }

        refresher = new Refresher(this);
        refresher.register(state, new LightningRefresher(this,state));
    }
    //endregion

    //region Location key
    private String locationKey;
    //endregion

    //region State
    String tileKey;
    boolean hasStrikes;
    WDTDate lastStrike;
    //endregion

    public LightningFeed(LatLng latLng) {
        super(latLng);
        // locationKey only detects moves between encoded coordinates. Lookups use tileKey, which
        // is set separately through setTileKey.
        this.locationKey = LlgCoordinates.encode(latLng);
        // Clears any in-progress loading flag on the shared lightning state.
        LightningState.getInstance().invalidate();
        initRefresher();
    }

    /**
     * Until this is called tileKey is null, and hasLightningAt returns false for it.
     */
    public void setTileKey(String key) {
        tileKey = key;
    }

    @Override
    public void setLocation(LatLng latLng) {
        String key = LlgCoordinates.encode(latLng);

        // Invalidates only when the encoded key changes.
        if (locationKey != null && !locationKey.equals(key)) {
            LightningState.getInstance().invalidate();
        }

        locationKey = key;
        super.setLocation(latLng);
    }

    /**
     * The shared state is read again once this feed's data is stale.
     */
    @Override
    public void load(boolean immediate) {
        if (immediate || isStale()) {
            LightningState.getInstance().load();
        }
    }

    /**
     * Returns the strike flag last copied from the shared state.
     */
    public boolean hasStrikes() {
        return hasStrikes;
    }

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
