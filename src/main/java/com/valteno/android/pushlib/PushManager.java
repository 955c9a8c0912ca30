package com.valteno.android.pushlib;

import android.location.Location;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.valteno.android.common.location.LlgCoordinates;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Singleton class to manage interaction with the mobile push backend
 */
final class PushManager {
    /**
     * Result sink for every request. Success passes the parsed body with a null error, failure
     * passes a null body with the request's error, and both null is also used when a call had
     * nothing to send.
     */
    interface ResponseCallback {
        void onResult(JsonObject response, IOException error);
    }

    private String appId;
    private String appPath;
    /**
     * Null until setStaging is called; checkReady treats a null base URL as not initialized.
     */
    private String baseUrl;
    /**
     * Null until setAuthorization is called; createRequest builds no request while it is null.
     */
    private String authHeader;
    /**
     * Null until loaded from preferences or set from a readToken or createDevice response; most
     * requests stop in checkReady without it.
     */
    private String deviceUuid;
    private String mediaStation;
    private String locationLabel;
    private String pushToken;
    private String expirationTime;
    private Location lastLocation;

    private static PushManager instance;

    private TrackingExecutor httpClient;

    JsonArray pendingTypes;
    /**
     * UpdateDeviceCallback clears this on success and on failure; updateDevice skips a body equal
     * to it.
     */
    JsonObject inFlightDictionary;
    /**
     * The last update body the server accepted; an identical later update is skipped and reported
     * as (null, null).
     */
    JsonObject sentDictionary;

    /**
     * Passed to Handler.postDelayed, so it is read as milliseconds; RegisterTask doubles it after
     * every failed attempt.
     */
    int retryDelay;

    boolean loggingEnabled;
    String logTag;

    /**
     * One shared runnable, reused by every retry that RegisterTask posts.
     */
    Runnable retryTask = new RetryRunnable(this);

    /** Create an exclusive instance. */
    private PushManager() { }

    /** Returns singleton object instance, creating it if necessary. */
    static synchronized PushManager getInstance() {
        // Synchronized, so concurrent first calls create and initialize only one instance.
        if (instance == null) {
            instance = new PushManager();
            instance.initialize();
        }
        return instance;
    }

    /**
     * Restores persisted state and sets up the HTTP client. It needs HttpRequester to hold a
     * context, because the package name is read from it.
     */
    private void initialize() {

        this.deviceUuid = PrefsHelper.getString("PUSH_UUID");
        // Goes through setPushToken so angle brackets are stripped; a null or empty stored value
        // leaves pushToken null.
        this.setPushToken(PrefsHelper.getString("PUSH_TOKEN"));

        // Check for old gcm token.
        if (this.pushToken == null) {
            // Fallback to the older preference key; setPushToken also saves the value under
            // PUSH_TOKEN.
            String oldPushToken = PrefsHelper.getString("gcmRegId");

            if (oldPushToken != null) {
                this.setPushToken(oldPushToken);
            }
        }

        this.appId = AppUtils.getAppPackageName(HttpRequester.getInstance().getContext());
        this.mediaStation = PrefsHelper.getString("PUSH_MEDIA_STATION");
        // Example: package "com.example.app" gives "apps/com.example.app"; endpoints are baseUrl +
        // appPath + a suffix.
        this.appPath = String.format("apps/%s", this.appId);
        this.retryDelay = AppUtils.defaultTimeout * 30;
        this.loggingEnabled = false;
        this.logTag = null;

        // The client must exist before scheduleInit hands it a callback.
        this.initHttpClient();
        this.scheduleInit();
    }

    /**
     * Until this is called baseUrl stays null, and checkReady rejects every request that uses it.
     */
    void setStaging(boolean staging) {
        this.baseUrl = staging ? "http://staging.pushservice.example/v1/"
                : "https://api.pushservice.example/v1/";
    }

    // Initialize the HTTP client
    private void initHttpClient() {
        this.httpClient = new TrackingExecutor(1);
    }

    void setAuthorization(String token) {
        // This check runs only when assertions are enabled; otherwise a null token gives the
        // header "Basic null".
        assert (token != null);
        this.authHeader = String.format("Basic %s", token);
    }

    // Build an HTTP request with the specified @a method and @a url.
    // The request will not be created if the authorization token has not been set.
    private HttpRequest createRequest(String method, String url) {
        // Callers skip a null request. readToken and createDevice do not run checkReady, so for
        // them a missing header ends the call without notifying the callback.
        HttpRequest request = null;

        if (this.authHeader != null) {
            request = new HttpRequest(method, url);
            request.putHeader("Content-type", "application/json");
            request.putHeader("Authorization", this.authHeader);
        }
        return request;
    }

    void setLocationLabel(String locationLabel) {
        this.locationLabel = locationLabel;
    }

    String getLocationLabel() {
        return locationLabel;
    }

    // Set the push token obtained from Google Cloud Messaging receiver
    void setPushToken(String pushToken) {
        // Null or empty input is ignored and keeps the current token. Example: "<abc>" is stored
        // as "abc".
        if(!AppUtils.isEmpty(pushToken)) {
            // Clean string tokens.
            pushToken = pushToken.replace("<", "");
            pushToken = pushToken.replace(">", "");
            this.pushToken = pushToken;

            // Write string or remove it.
            if (AppUtils.isPresent(pushToken)) {
                PrefsHelper.putString(pushToken, "PUSH_TOKEN");
            }
            else {
                PrefsHelper.remove("PUSH_TOKEN");
            }
            PrefsHelper.commit();
        }
    }

    String getPushToken() {
        return this.pushToken;
    }

    // Set the media station that sent this request
    void setMediaStation(String mediaStation) {
        this.mediaStation = mediaStation;

        // The field always takes the argument, but a null or empty value removes the stored copy
        // instead of saving it.
        if(AppUtils.isPresent(this.mediaStation)){
            PrefsHelper.putString(this.mediaStation, "PUSH_MEDIA_STATION");
        }
        else{
            PrefsHelper.remove("PUSH_MEDIA_STATION");
        }
        PrefsHelper.commit();
    }

    String getMediaStation() {
        return this.mediaStation;
    }

    // Get the device UUID
    String getDeviceUuid() {
        return this.deviceUuid;
    }

    // Set the device UUID and persist it, or remove it when empty
    void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;

        if(AppUtils.isPresent(this.deviceUuid)){
            PrefsHelper.putString(this.deviceUuid, "PUSH_UUID");
        }
        else{
            PrefsHelper.remove("PUSH_UUID");
        }
        PrefsHelper.commit();
    }

    // Set the active flag for the device, 'y' for active and 'n' for inactive.
    void setDeviceState(boolean state) {
        // Read back by getDeviceState and sent as activeFlag "y" or "n" in the device body.
        PrefsHelper.putBoolean(state, "PUSH_DEVICE_STATE");
        PrefsHelper.commit();
    }

    // Set the user entered location
    void setLastLocation(Location loc) {
        this.lastLocation = loc;
    }

    // Return the last tile name we updated with, or encode the last location.
    // If no tile is known, the tile for 0,0 is used.
    private String currentTile() {
        String tile = PrefsHelper.getString("PUSH_LAST_TILE");

        // Precedence: a known lastLocation wins over the stored tile, which wins over the tile for
        // 0,0.
        if (this.lastLocation != null) {
            tile = LlgCoordinates.encode(this.lastLocation);
        }
        if (tile == null) {
            tile = LlgCoordinates.encode(0.0, 0.0);
        }
        return tile;
    }

    // Return the stored push token without angle brackets.
    // Return null if no token is stored or it is "invalid".
    private String getValidToken() {
        String token = null;
        // Reads preferences, not the pushToken field.
        String rawToken = PrefsHelper.getString("PUSH_TOKEN");

        if (rawToken != null) {
            rawToken = rawToken.replace("<", "");
            rawToken = rawToken.replace(">", "");

            // The literal "invalid" counts as no token, so the request body then has no "token"
            // key.
            if (!rawToken.equals("invalid")) {
                token = rawToken;
            }
        }
        return token;
    }

    // Get the stored device state; true if none is stored.
    boolean getDeviceState() {
        // A device that never stored a state counts as active.
        return PrefsHelper.contains("PUSH_DEVICE_STATE")
                ? PrefsHelper.getBoolean("PUSH_DEVICE_STATE") : true;
    }

    // Get the active flag for the device, 'y' for active and 'n' for inactive.
    // By default device state is set to true.
    private String getActiveFlag() {
        return getDeviceState() ? "y" : "n";
    }

    // Create a basic tile dictionary with the specified @a tileName and active flag.
    private JsonObject buildTileDictionary(String tileName) {
        String activeFlag = getActiveFlag();
        JsonObject dictionary = new JsonObject();

        // Only activeFlag and tileName vary between calls; the other two values are fixed.
        dictionary.addProperty("name", "Current Location");
        dictionary.addProperty("carrierCode", "att");
        dictionary.addProperty("activeFlag", activeFlag);
        dictionary.addProperty("tileName", tileName);
        return dictionary;
    }

    // Register with GCM if necessary.
    void registerWithGcm() {
        // A new task on every call, because an AsyncTask instance can be executed only once.
        final AsyncTask<Void, Void, String> task = new RegisterTask(this);

        // Ask to register with Google Cloud Messaging if we don't have a push token yet.
        if (getPushToken() == null) {
            // Registration runs off the main thread; onPostExecute schedules a retry while the
            // token is still null.
            task.execute(null, null, null);
        }
    }

    /** Returns true if the device UUID, base URL or authorization is missing;
     * the callback is then notified on the main thread. */
    private boolean checkReady(ResponseCallback callback) {
        // Kept separately so the runnable can report which part was missing.
        boolean baseNil = (this.baseUrl == null);
        boolean authNil = (this.authHeader == null);

        if ((this.deviceUuid == null || baseNil || authNil) && callback != null) {
            Handler handler = AppUtils.getMainHandler();
            // Posted rather than called directly, so the callback runs later on the main thread,
            // after this method has returned true.
            handler.post(new NotInitializedRunnable(this, baseNil, authNil, callback));
        }
        // The result does not depend on callback; with a null callback the caller still returns
        // early, and nobody is notified.
        return (this.deviceUuid == null || baseNil || authNil);
    }

    /** Execute a readToken request based on the stored push token. This
     * will result in this.deviceUuid being set via the
     * ReadTokenCallback#onSuccess method.
     *
     * @param callback A wrapper interface to receive callbacks about the
     * result of method execution
     */
    void readToken(ResponseCallback callback) {
        // With no push token the callback gets (null, null) at once, on the calling thread.
        if (this.pushToken == null) {
            if (callback != null) {
                callback.onResult(null, null);
            }
            return;
        }
        // Create a new instance of the readToken response listener
        ReadTokenCallback listener = new ReadTokenCallback(this, callback);
        // URL-encode the push token
        String encodedUuid = AppUtils.urlEncode(this.pushToken);
        String devices = appPath.concat("/tokens");
        // Create the http request and execute it
        HttpRequest request = createRequest("GET", String.format("%s%s/%s", baseUrl, devices, encodedUuid));
        if (request != null) {
            httpClient.executeWithListener(request, listener);
        }
    }

    /** Create a new mobile push backend device instance. Parameter fields
     * are populated from the current state of this PushManager instance.
     *
     * @param callback A wrapper interface to receive callbacks about the
     * result of method execution
     */
    void createDevice(ResponseCallback callback) {
        // A known UUID turns create into update, so no second device is registered.
        if (deviceUuid != null) {
            this.updateDevice(callback);
            return;
        }

        // The tile is handed to the listener and stored as PUSH_LAST_TILE only after the server
        // answers with a parseable body.
        String tileName = currentTile();
        String token = getValidToken();
        JsonObject dictionary = buildTileDictionary(tileName);

        if (token != null) {
            dictionary.addProperty("token", token);
        }

        // Set media station if it exists
        if (this.mediaStation != null) {
            dictionary.addProperty("stationID", this.mediaStation);
        }

        // Set expiration time if it exists
        if (this.expirationTime != null) {
            dictionary.addProperty("expirationTime", this.expirationTime);
        }

        // create the listener, request, and start the process
        CreateDeviceCallback listener = new CreateDeviceCallback(this, tileName, callback);
        String devices = appPath.concat("/devices");
        // POST without a UUID in the path; CreateDeviceCallback reads the new device's "id" from
        // the response.
        HttpRequest request = createRequest("POST", String.format("%s%s", baseUrl, devices));
        if (request != null) {
            request.setBodyText(dictionary);
            httpClient.executeWithListener(request, listener);
        }
    }

    /** Read device information. This method requires that this PushManager
     * instance already has a valid device UUID.
     *
     * @param callback A wrapper interface to receive callbacks about the
     * result of method execution
     */
    void readDevice(ResponseCallback callback) {
        if (checkReady(callback)) {
            return;
        }

        // Create the listener that passes the response to the callback
        ReadDeviceCallback listener = new ReadDeviceCallback(this, callback);

        String encodedUuid = getEncodedUuid();
        String devices = this.appPath.concat("/devices");
        HttpRequest request = this.createRequest("GET", String.format("%s%s/%s", this.baseUrl, devices, encodedUuid));
        if (request != null) {
            httpClient.executeWithListener(request, listener);
        }
    }

    /** Update information for a device with the specified device UUID.
     * Current state of the PushManager instance is used to flush updates.
     *
     * @param callback A wrapper interface to receive callbacks about the
     * result of method execution
     */
    void updateDevice(ResponseCallback callback) {
        if (checkReady(callback)) {
            return;
        }

        // Built the same way as in createDevice. Keys and values must match exactly for the
        // duplicate checks below to detect a repeat.
        String tileName = currentTile();
        String token = getValidToken();
        JsonObject dictionary = buildTileDictionary(tileName);

        if (token != null) {
            dictionary.addProperty("token", token);
        }

        // Set media station if it exists
        if (this.mediaStation != null) {
            dictionary.addProperty("stationID", this.mediaStation);
        }

        // Set expiration time if it exists
        if (this.expirationTime != null) {
            dictionary.addProperty("expirationTime", this.expirationTime);
        }

        // Compares the whole body, so any change in tile, token, state, station or expiration time
        // leads to a send.
        if (dictionary.equals(inFlightDictionary)) {
            if (loggingEnabled) {
                Log.d(logTag, "This dictionary is already in flight.");
            }
            if (callback != null) {
                callback.onResult(null, null);
            }
        } else if (dictionary.equals(sentDictionary)) {
            if (loggingEnabled) {
                Log.d(logTag, "This dictionary already successfully sent.");
            }
            if (callback != null) {
                callback.onResult(null, null);
            }
        } else {
            // The body goes to the listener so it can become sentDictionary on success.
            UpdateDeviceCallback listener = new UpdateDeviceCallback(this, dictionary, tileName, callback);

            String devices = appPath.concat("/devices");
            String encodedUuid = getEncodedUuid();
            HttpRequest request = createRequest("PUT", String.format("%s%s/%s", baseUrl, devices, encodedUuid));
            if (request != null) {
                request.setBodyText(dictionary);
                httpClient.executeWithListener(request, listener);
            }
        }
    }

    /** Create a device location. Device must first be created.
     *
     * @param location Dictionary describing a location
     * @param callback A wrapper interface to receive callbacks about the
     * result of method execution
     */
    void createLocation(JsonObject location, ResponseCallback callback) {
        if (checkReady(callback)) {
            return;
        }

        location = JsonUtils.toObject(location);
        // Add authFlag and appID to location data
        location.addProperty("authFlag", "y");
        location.addProperty("appID", appId);
        CreateLocationCallback listener = new CreateLocationCallback(this, callback);
        String encodedUuid = getEncodedUuid();
        String devices = appPath.concat("/devices");
        HttpRequest request = createRequest("POST", String.format("%s%s/%s/locations", baseUrl, devices, encodedUuid));
        if (request != null) {
            request.setBodyText(location);
            httpClient.executeWithListener(request, listener);
        }

    }

    void readLocations(ResponseCallback callback) {
        // Unlike the other reads, this also stops when appId is null; checkReady is then never
        // reached, so the callback is not notified.
        if (appId == null || checkReady(callback)) {
            return;
        }

        ReadLocationsCallback listener = new ReadLocationsCallback(this, callback);
        String encodedUuid = getEncodedUuid();
        String devices = appPath.concat("/devices");
        HttpRequest request = createRequest("GET", String.format("%s%s/%s/locations", baseUrl, devices, encodedUuid));
        if (request != null) {
            if (loggingEnabled) {
                Log.d(logTag, String.format("readLocations request: %s", request.buildUrl()));
            }
            httpClient.executeWithListener(request, listener);
        }
    }

    void deleteLocation(String location, ResponseCallback callback) {
        // A null location returns before checkReady, so the callback is not notified.
        if (location == null || checkReady(callback)) {
            return;
        }

        DeleteLocationCallback listener = new DeleteLocationCallback(this, callback);
        // The location id becomes a path segment, so it is URL-encoded.
        String encodedLocation = AppUtils.urlEncode(location);
        String encodedUuid = getEncodedUuid();
        String devices = appPath.concat("/devices");
        HttpRequest request = createRequest("DELETE", String.format("%s%s/%s/locations/%s", baseUrl, devices, encodedUuid, encodedLocation));
        if (request != null) {
            httpClient.executeWithListener(request, listener);
        }
    }// Lightning Alerts

    void enableLightningAlerts(Integer radius, Integer minutes, ResponseCallback callback) {
        if (checkReady(callback)) {
            return;
        }

        // Set default radius and cancel values if they weren't passed in.
        if (radius == null) {
            radius = 30;
        }

        if (minutes == null) {
            minutes = 30;
        }

        //Fill out the configuration parameters
        JsonObject parameters = new JsonObject();

        parameters.addProperty("radius", String.valueOf(radius));
        parameters.addProperty("allClearTimeout", String.valueOf(minutes));

        // Create request.
        String encodedUuid = getEncodedUuid();
        String devices = appPath.concat("/devices");
        // Example: baseUrl + "apps/com.example.app/devices/<uuid>/lightning_alert_registrations".
        String endpoint = String.format("%s%s/%s/lightning_alert_registrations", baseUrl, devices, encodedUuid);

        EnableLightningCallback listener = new EnableLightningCallback(this, callback);

        if (loggingEnabled) {
            Log.d(logTag, String.format("POST: %s", endpoint));
        }

        HttpRequest request = createRequest("POST", endpoint);
        if (request != null) {
            request.setBodyText(parameters);
            httpClient.executeWithListener(request, listener);
        }
    }

    void disableLightningAlerts(ResponseCallback callback) {
        if (checkReady(callback)) {
            return;
        }

        // Create request.
        String encodedUuid = getEncodedUuid();
        String devices = appPath.concat("/devices");
        String endpoint = String.format("%s%s/%s/lightning_alert_registrations", baseUrl, devices, encodedUuid);

        // Sends DELETE to the same endpoint that enableLightningAlerts POSTs to.
        UpdateLightningCallback listener = new UpdateLightningCallback(this, callback);

        if (loggingEnabled) {
            Log.d(logTag, String.format("DELETE: %s", endpoint));
        }

        HttpRequest request = createRequest("DELETE", endpoint);
        if (request != null) {
            httpClient.executeWithListener(request, listener);
        }
    }

    void readLightningAlerts(final ResponseCallback callback) {
        if (checkReady(callback)) {
            return;
        }

        // Create request.
        String encodedUuid = getEncodedUuid();
        String devices = appPath.concat("/devices");
        String endpoint = String.format("%s%s/%s/lightning_alert_registrations", baseUrl, devices, encodedUuid);

        // Create listener.
        ReadLightningCallback listener = new ReadLightningCallback(this, callback);

        if (loggingEnabled) {
            Log.d(logTag, String.format("GET: %s", endpoint));
        }

        // Retrieve the data from the web service
        HttpRequest request = createRequest("GET", endpoint);
        if (request != null) {
            httpClient.executeWithListener(request, listener);
        }
    }

    // Enable custom alerts
    void enableCustomAlert(String customAlertID, final ResponseCallback callback) {
        if (checkReady(callback)) {
            return;
        }

        // Empty JSON body; the alert id is carried only in the path.
        JsonObject dictionary = new JsonObject();

        // Create request.
        String encodedUuid = getEncodedUuid();
        String devices = appPath.concat("/devices");
        // customAlertID goes into the path as given, without URL encoding, so it must already be
        // usable as a path segment.
        String endpoint = String.format("%s%s/%s/custom_alert_registrations/%s", baseUrl, devices, encodedUuid, customAlertID);

        // Create the listener that will handle the response from the web service
        EnableCustomCallback listener = new EnableCustomCallback(this, callback);

        if (loggingEnabled) {
            Log.d(logTag, String.format("POST: %s", endpoint));
        }

        HttpRequest request = createRequest("POST", endpoint);
        if (request != null) {
            request.setBodyText(dictionary);
            httpClient.executeWithListener(request, listener);
        }
    }

    // Disable custom alert
    void disableCustomAlert(String customAlertID, final ResponseCallback callback) {
        if (checkReady(callback)) {
            return;
        }

        // Create request.
        String encodedUuid = getEncodedUuid();
        String devices = appPath.concat("/devices");
        String endpoint = String.format("%s%s/%s/custom_alert_registrations/%s", baseUrl, devices, encodedUuid, customAlertID);

        // Create the listener
        DisableCustomAlertsCallback listener = new DisableCustomAlertsCallback(this, callback);

        if (loggingEnabled) {
            Log.d(logTag, String.format("DELETE: %s", endpoint));
        }

        HttpRequest request = createRequest("DELETE", endpoint);
        if (request != null) {
            httpClient.executeWithListener(request, listener);
        }
    }

    // Read custom alert
    void readCustomAlert(final String customAlertID, final ResponseCallback callback) {
        if (checkReady(callback)) {
            return;
        }

        // Create request.
        String encodedUuid = getEncodedUuid();
        String devices = appPath.concat("/devices");
        String endpoint = String.format("%s%s/%s/custom_alert_registrations/%s", baseUrl, devices, encodedUuid, customAlertID);

        // Create the listener that will handle the response from the web service
        ReadCustomAlertsCallback listener = new ReadCustomAlertsCallback(this, callback);

        if (loggingEnabled) {
            Log.d(logTag, String.format("GET: %s", endpoint));
        }

        // Retrieve the data from the web service
        HttpRequest request = createRequest("GET", endpoint);
        if (request != null) {
            httpClient.executeWithListener(request, listener);
        }
    }

    // Get custom events
    void readCustomEvents(String customAlertID, final ResponseCallback callback) {
        if (checkReady(callback)) {
            return;
        }

        // Create request.
        String encodedUuid = getEncodedUuid();
        String devices = appPath.concat("/devices");
        String endpoint = String.format("%s%s/%s/custom_events/%s", baseUrl, devices, encodedUuid, customAlertID);

        // Create the listener that will handle the response from the web service
        ReadCustomEventsCallback listener = new ReadCustomEventsCallback(this, callback);

        // Retrieve the data from the web service
        HttpRequest request = createRequest("GET", endpoint);
        if (request != null) {
            httpClient.executeWithListener(request, listener);
        }
    }

    /** Obtain the alert types that this mobile device is enabled to receive.
     *
     * @param callback A wrapper interface to receive callbacks about the
     * result of the method execution
     */
    void readTypes(ResponseCallback callback) {
        if (checkReady(callback)) {
            return;
        }

        ReadTypesCallback listener = new ReadTypesCallback(this, callback);
        String encodedUuid = getEncodedUuid();
        String devices = appPath.concat("/devices");
        HttpRequest request = createRequest("GET", String.format("%s%s/%s/types", baseUrl, devices, encodedUuid));
        if (request != null) {
            httpClient.executeWithListener(request, listener);
        }
    }

    /** Set the alert types that this mobile device is enabled to receive.
     *
     * @param types The alert types to send in the 'types' parameter of a
     * PUT/types request; duplicates are removed
     * @param callback A wrapper interface to receive callbacks about the
     * result of method execution
     */
    void updateTypes(JsonArray types, ResponseCallback callback) {
        if (checkReady(callback)) {
            return;
        }

        // Duplicates are removed through a HashSet, and the original order is not kept. Example:
        // [a, b, a] is sent as two entries in any order.
        ArrayList<String> stringArray = JsonUtils.toStringList(types);
        JsonArray typesArray = JsonUtils.toJsonArray(new HashSet<>(stringArray));
        JsonObject dictionary = new JsonObject();
        dictionary.add("types", typesArray);

        // create a listener, request, and start the web service
        UpdateTypesCallback listener = new UpdateTypesCallback(this, types, callback);
        String encodedUuid = getEncodedUuid();
        String devices = appPath.concat("/devices");
        HttpRequest request = createRequest("PUT", String.format("%s%s/%s/types", baseUrl, devices, encodedUuid));
        if (request != null) {
            request.setBodyText(dictionary);
            httpClient.executeWithListener(request, listener);
        }
    }

    // Returns the device's UUID in a URL-encoded form
    String getEncodedUuid() {
        // Callers run checkReady first, so deviceUuid is not null here.
        return AppUtils.urlEncode(this.deviceUuid);
    }

    // Hand the HTTP client a callback bound to this manager
    private void scheduleInit() {
        ExecutorCallback executorCallback = new ExecutorCallback(this);
        this.httpClient.setCallback(executorCallback);
    }
}
