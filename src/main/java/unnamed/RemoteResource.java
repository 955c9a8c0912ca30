/*
 * Observable base class for data fetched by URL or read from an asset. load starts work only when
 * nothing is loading, no request is held, and the call is forced or the data is stale.
 * fetchFromNetwork sends a GET whose RemoteFetchCallback writes state, errorMessage and
 * lastUpdated and then calls onParsed, where subclasses parse the result.
 */
package unnamed;

import com.valteno.android.common.dates.WDTDate;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Observable;

/**
 * Subclasses implement buildUrl, buildHeaders and onParsed.
 *
 * @see BaseMediaLoader
 */
public abstract class RemoteResource extends Observable {

    public WDTDate lastUpdated;
    public LoadState state;
    public String errorMessage;
    HttpRequest request;

    /**
     * Zero turns off the freshness check, so every unforced load goes ahead.
     */
    private long minIntervalMs = 0;


    /**
     * A resource that never loaded reads as the epoch, so any positive interval makes it stale.
     */
    public final WDTDate getLastUpdated() {
        if (lastUpdated == null) {
            lastUpdated = WDTDate.epoch();
        }
        return lastUpdated;
    }


    public final void setMinInterval(long intervalMs) {
        minIntervalMs = intervalMs;
    }


    protected final boolean isStale() {
        boolean stale;
        if (minIntervalMs == 0) {
            stale = true;
        } else {
            // Stale once lastUpdated plus the interval has passed. With 60000 ms, a resource
            // updated 30 seconds ago is fresh and one updated 2 minutes ago is stale.
            stale = getLastUpdated().add(Calendar.MILLISECOND, (int) minIntervalMs).isPast();
        }
        return stale;
    }


    /**
     * Redeclared here so the refreshers and notifiers in this package can flag a change.
     */
    @Override
    protected synchronized void setChanged() {
        super.setChanged();
    }


    /**
     * Overriding this to return false makes load read getLocalAssetPath synchronously instead of
     * fetching.
     */
    protected boolean isAsync() {
        return true;
    }


    protected String getLocalAssetPath() {
        return null;
    }


    protected abstract String buildUrl();


    protected abstract HashMap<String, String> buildHeaders();


    /**
     * Parses a response after it has been received.
     */
    protected abstract void onParsed(Object contents, String error);


    public void load(boolean force) {
        if (state == null || state != LoadState.LOADING) {
            if (request == null) {
                if (force || isStale()) {
                    state = LoadState.LOADING;

                    if (isAsync()) {
                        fetchFromNetwork();
                    } else {
                        loadLocalAsset();
                    }
                }
            }
        }
    }


    public void fetchFromNetwork() {
        String url = buildUrl();
        HashMap<String, String> headers = buildHeaders();
        request = new HttpRequest("GET", url);

        if (headers != null) {
            for (String key : headers.keySet()) {
                request.addParam(key, headers.get(key));
            }
        }

        // Each header entry is passed to the request through addParam.
        request.executeAsync(new RemoteFetchCallback(this));
    }


    /**
     * Runs on the caller's thread; state is already DONE when whatever readAssetBytes returns
     * reaches onParsed.
     */
    private void loadLocalAsset() {
        byte[] contents = AssetUtils.readAssetBytes(getLocalAssetPath());
        state = LoadState.DONE;
        errorMessage = null;
        request = null;
        lastUpdated = WDTDate.now();

        onParsed(contents, null);
    }


    /**
     * Marks FAILED even when no request is held, and keeps lastUpdated.
     */
    public void cancel() {
        if (request != null) {
            request.cancel();
            request = null;
        }
        state = LoadState.FAILED;
    }


    public enum LoadState {
        DONE,
        LOADING,
        FAILED
    }

}
