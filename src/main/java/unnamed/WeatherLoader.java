/*
 * Loads weather JSON for one location code and notifies observers with the parsed JsonObject. The
 * data comes either by GET from a URL built from the app package and the code, or from a bundled
 * default asset. A code must be set through setLocationCode before loadWeather does anything.
 * loadWeather refuses only while a load is in progress and, unlike RemoteResource.load, ignores
 * staleness. RemoteFetchListener reports network results back through onParsed.
 */
package unnamed;

import com.valteno.android.common.application.WDTBaseApplication;
import com.valteno.android.common.dates.WDTDate;

import java.util.HashMap;
import java.util.Locale;
import com.google.gson.JsonObject;

public class WeatherLoader extends RemoteResource {

    private String locationCode;
    private boolean fetchRemote = true;


    public void setFetchRemote(boolean fetchRemote) {
        this.fetchRemote = fetchRemote;
    }


    /**
     * A null or different code resets lastUpdated to the epoch and state to DONE, so the old
     * code's load state cannot block the next load.
     */
    public void setLocationCode(String code) {
        if (code == null || !code.equals(locationCode)) {
            locationCode = code;
            lastUpdated = WDTDate.epoch();
            state = LoadState.DONE;
        }
    }


    public void loadWeather() {
        if (locationCode != null) {
            if (state == null || state != LoadState.LOADING) {
                state = LoadState.LOADING;

                if (fetchRemote) {
                    fetchWeather();
                } else {
                    // The local path is synchronous: state is DONE before parsing, and if the
                    // asset is missing, observers are not notified.
                    state = LoadState.DONE;
                    errorMessage = null;
                    lastUpdated = new WDTDate();
                    loadDefaultAsset();
                }
            }
        }
    }


    public void loadDefaultAsset() {
        byte[] localBytes = AssetUtils.readAssetBytes("plist/default.json");
        if (localBytes != null) {
            onParsed(localBytes, null);
        }
    }


    @Override
    protected String buildUrl() {
        String packageName = WDTBaseApplication.getInstance().getPackageName();
        // locationCode fills both the directory and the file prefix, so code X gives a path ending
        // in X/X_3.json under the package name.
        return String.format(Locale.getDefault(), "http://weather.provider.example/clients/app/%s/%s/%s_3.json", packageName, locationCode, locationCode);
    }


    @Override
    protected HashMap<String, String> buildHeaders() {
        return null;
    }


    /**
     * Any error text, or bytes that do not parse to a JsonObject, produce no notification.
     */
    @Override
    protected void onParsed(Object rawResult, String errorMessage) {
        // Make sure we have input and no error
        if (rawResult != null && errorMessage == null) {
            JsonObject weatherParams = JsonUtils.parseJsonObject((byte[]) rawResult);
            if (weatherParams != null) {
                setChanged();
                notifyObservers(weatherParams);
            }
        }
    }


    private void fetchWeather() {
        String url = buildUrl();
        HashMap<String, String> headers = buildHeaders();
        HttpRequest request = new HttpRequest("GET", url);

        if (headers != null) {
            for (String key : headers.keySet()) {
                request.setHeader(key, headers.get(key));
            }
        }

        request.executeAsync(new RemoteFetchListener(this));
    }

}
