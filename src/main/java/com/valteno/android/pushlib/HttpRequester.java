/*
 * Serves as the single shared entry point to the push library. start must run first, since it sets
 * the context, the retry delay, preferences, the user agent and the PushManager that most other
 * methods call. Most requests hand PushManager a small forwarder that relays the answer to the
 * caller's RequestCallback. Device setup runs through loadDevice and ensureDeviceCreated, with
 * DeviceCreatedCallback sharing retryRunnable and retryDelayMillis to retry after a doubling wait.
 * The fetch methods instead send GET requests to alert feeds directly through HttpRequest, and the
 * staging flag selects staging hosts for station and single-alert URLs and is passed on to
 * PushManager.
 */
package com.valteno.android.pushlib;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.valteno.android.common.location.LlgCoordinates;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public final class HttpRequester {
	/**
	 * Gets the JSON answer and any IO failure; both can be set at once, as with the location quota
	 * error, so check error first.
	 */
	public interface RequestCallback {
		public void onResult(JsonObject result, IOException error);
	}

	/**
	 * Supplies what is sent after a new device is created: alert type names, and tile locations as
	 * maps read by the keys name, tileName and location (a LatLng); onDeviceReady follows.
	 */
	public interface DataSource {
		public void onDeviceReady();
		public List<String> getAlertTypeNames();
		public List<HashMap<String, Object>> getTileLocations();
	}

	private static HttpRequester instance;
	/**
	 * Cached id, read from or written to preferences by ensureVendorDevice.
	 */
	private static String vendorDevice = null;

	/**
	 * Weakly held, so the context can be collected; it is null until start, and getContext would
	 * then throw.
	 */
	private WeakReference<Context> contextRef;
	PushManager pushManager;
	private boolean staging;
	private String authorization;
	DataSource dataSource;
	/**
	 * Shared with DeviceCreatedCallback, which posts this runnable and doubles retryDelayMillis
	 * after each failed creation.
	 */
	Runnable retryRunnable = new RetryRunnable(this);
	int retryDelayMillis;

	/**
	 * Returns true only when no id was stored. In that case it hashes a random UUID with MD5 and
	 * stores the hex text, where BigInteger drops leading zeros, so the text can be shorter than
	 * 32 digits. If MD5 is unavailable the id stays null, but true is still returned.
	 */
	private static boolean ensureVendorDevice() {
		boolean newUuid = false;

		vendorDevice = PrefsHelper.getString("WDT_MAS_VENDORDEVICE");
		newUuid = (vendorDevice == null);

		if (vendorDevice == null) {
			try {
				String s = UUID.randomUUID().toString();
				MessageDigest m = MessageDigest.getInstance("MD5");
				byte[] data = s.getBytes();
				m.update(data, 0, data.length);
				BigInteger i = new BigInteger(1, m.digest());
				vendorDevice = i.toString(16);

				PrefsHelper.putString(vendorDevice, "WDT_MAS_VENDORDEVICE");
				PrefsHelper.commit();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		}

		return newUuid;
	}

	private String getAppLabel() {
		final Context context = getContext();

		final ApplicationInfo applicationInfo = context.getApplicationInfo();
		final PackageManager packageManager = context.getPackageManager();

		return packageManager.getApplicationLabel(applicationInfo).toString();
	}

	private String buildStationAlertsUrl(String media) {
		String url;
		Context context = contextRef.get();
		// Apps whose package name ends in alertfm use the alertfm path; with no context the
		// stations path is used.
		boolean alertFmApp = (context != null) ? context.getPackageName().endsWith("alertfm") : false;

		if (alertFmApp) {
			url = (staging)
					? "http://staging.alerts-api.example/v1/alerts/alertfm/%s/active"
					: "https://alerts-api.example/v1/alerts/alertfm/%s/active";
		} else {
			url = (staging)
					? "http://staging.alerts-api.example/v1/alerts/stations/%s/active"
					: "https://alerts-api.example/v1/alerts/stations/%s/active";
		}

		// For media abc outside staging this gives the stations URL ending in
		// /stations/abc/active.
		return String.format(url, media);
	}

	private String buildAllAlertsUrl(String alertId) {
		String url;
		Context context = contextRef.get();
		boolean alertFmApp = (context != null) ? context.getPackageName().endsWith("alertfm") : false;

		if (alertFmApp) {
			url = (staging)
					? "http://staging.alerts-api.example/v1/alerts/alertfm/all/active/%s"
					: "https://alerts-api.example/v1/alerts/alertfm/all/active/%s";
		} else {
			url = (staging)
					? "http://staging.alerts-api.example/v1/alerts/stations/all/active/%s"
					: "https://alerts-api.example/v1/alerts/stations/all/active/%s";
		}

		// The alert id fills the last path segment, so 42 gives a URL ending in /all/active/42.
		return String.format(url, alertId);
	}

	private HttpRequester() {
		// Do nothing in constructor for singleton class.
	}

	/**
	 * Synchronized so that concurrent first calls still create one instance.
	 */
	public static synchronized HttpRequester getInstance() {
		if (instance == null) {
			instance = new HttpRequester();
		}
		return instance;
	}

	/**
	 * Must run before any other instance method. The context is set first because getAppLabel
	 * reads it, and preferences are initialised before anything reads them.
	 */
	public void start(Context context) {
		contextRef = new WeakReference<Context>(context);
		// Starting retry wait; DeviceCreatedCallback doubles it on each failure, and only another
		// start resets it.
		retryDelayMillis = AppUtils.defaultTimeout * 30;

		PrefsHelper.init(context);
		HttpRequest.initUserAgent(getAppLabel());
		pushManager = PushManager.getInstance();
	}

	Context getContext() {
		return contextRef.get();
	}

	public void setDataSource(DataSource ds) {
		dataSource = ds;
	}

	public void registerLocationLabel(String location) {
		pushManager.setLocationLabel(location);
		pushManager.registerWithGcm();
	}

	public void setAuthorizationToken(String token) {
		pushManager.setAuthorization(token);
		authorization = token;
	}

	public void setDeviceEnabled(boolean enabled) {
		pushManager.setDeviceState(enabled);
	}

	public boolean isDeviceEnabled() {
		return pushManager.getDeviceState();
	}

	/**
	 * Staging is switched first, then the token saved by setAuthorizationToken, if any, is applied
	 * again.
	 */
	public void setStagingMode(boolean staging) {
		this.staging = staging;
		pushManager.setStaging(this.staging);
		if (authorization != null) {
			pushManager.setAuthorization(authorization);
		}
	}

	public String getDeviceUuid() {
		return pushManager.getDeviceUuid();
	}

	public String getPushToken() {
		return pushManager.getPushToken();
	}

	public List<String> getAlertList() {
		return Arrays.asList(AppUtils.getStringArrayResource(contextRef.get(), "alertList"));
	}

	/**
	 * Reads the types cached from the last readTypes answer, so it reflects the server only after
	 * readTypes has run.
	 */
	public List<String> getEnabledAlerts() {
		return JsonUtils.toStringList(pushManager.pendingTypes);
	}

	public void createDevice(final RequestCallback cb) {
		pushManager.createDevice(new CreateDeviceForwarder(this, cb));
	}

	public void updateDevice(final RequestCallback cb) {
		pushManager.updateDevice(new UpdateDeviceForwarder(this, cb));
	}

	public void readTypes(final RequestCallback cb) {
		pushManager.readTypes(new ReadTypesForwarder(this, cb));
	}

	public void updateTypes(JsonArray types, final RequestCallback cb) {
		pushManager.updateTypes(types, new UpdateTypesForwarder(this, cb));
	}

	/**
	 * Works out a tileName from the tileName field or by encoding the location LatLng, and builds
	 * the request without the location field. It then reads the stored locations so ErrorRelay can
	 * check the quota before creating. For example, an object with a name and a location but no
	 * tileName is sent as the name plus the encoded tileName.
	 */
	public void createLocation(JsonObject location, final RequestCallback cb) {
		String tileName = JsonUtils.getString(location, "tileName");
		LatLng latLng = (LatLng)JsonUtils.fromField(location, "location", LatLng.class);

		if (tileName == null) {
			tileName = LlgCoordinates.encode(latLng);
		}

		if (tileName == null && cb != null) {
			IOException e = new IOException("Missing location keys, cannot be created");
			cb.onResult(null, e);
		}

		JsonObject copy = JsonUtils.toObject(location);
		copy.remove("location");

		if (tileName != null) {
			if (copy.has("tileName")) {
				copy.remove("tileName");
			}
			copy.addProperty("tileName", tileName);
		}

		pushManager.readLocations(new ErrorRelay(this, copy, cb));
	}

	public void readLocations(final RequestCallback cb) {
		pushManager.readLocations(new SessionCallback(this, cb));
	}

	public void deleteLocation(String id, final RequestCallback cb) {
		pushManager.deleteLocation(id, new DeleteLocationForwarder(this, cb));
	}

	public void enableLightningAlerts(Integer radius, Integer interval, final RequestCallback cb) {
		pushManager.enableLightningAlerts(radius, interval, new EnableLightningForwarder(this, cb));
	}

	public void disableLightningAlerts(final RequestCallback cb) {
		pushManager.disableLightningAlerts(new DisableLightningForwarder(this, cb));
	}

	public void readLightningAlerts(final RequestCallback cb) {
		pushManager.readLightningAlerts(new ReadLightningForwarder(this, cb));
	}

	/**
	 * Registers the device for lightning alerts. The registration has no field for quiet hours, so
	 * it takes pushlib's default radius and all-clear time.
	 */
	public void setQuietHours(int startHour, int endHour, final RequestCallback cb) {
		enableLightningAlerts(null, null, cb);
	}

	/**
	 * Registers the device for lightning alerts. The registration has no field for the start and
	 * end ids, so it takes pushlib's default radius and all-clear time.
	 */
	public void enableLightning(int startId, int endId, final RequestCallback cb) {
		enableLightningAlerts(null, null, cb);
	}

	/**
	 * Registers the device for lightning alerts at the station. The registration has no field for
	 * the station or the second value (which the app leaves null), so it takes pushlib's default
	 * radius and all-clear time.
	 */
	public void sendPushStation(Integer station, Integer second, final RequestCallback cb) {
		enableLightningAlerts(null, null, cb);
	}

	/**
	 * Registers the device with the push server and answers its record: a device without an id is
	 * created, one with an id is read back.
	 */
	public void registerDevice(final RequestCallback cb) {
		if (pushManager.getDeviceUuid() == null) {
			createDevice(cb);
		} else {
			pushManager.readDevice(new SessionCallback(this, cb));
		}
	}

	/**
	 * The request that follows registerDevice once lightning is off: it withdraws the device's
	 * lightning registration.
	 */
	public void sendRequest(final RequestCallback cb) {
		disableLightningAlerts(cb);
	}

	public void enableCustomAlert(String code, final RequestCallback cb) {
		pushManager.enableCustomAlert(code, new EnableCustomAlertForwarder(this, cb));
	}

	public void disableCustomAlert(String code, final RequestCallback cb) {
		pushManager.disableCustomAlert(code, new DisableCustomAlertForwarder(this, cb));
	}

	public void readCustomAlert(String code, final RequestCallback cb) {
		pushManager.readCustomAlert(code, new ReadCustomAlertForwarder(this, cb));
	}

	public void readCustomEvents(String code, final RequestCallback cb) {
		pushManager.readCustomEvents(code, new ReadCustomEventsForwarder(this, cb));
	}

	/**
	 * Does nothing once a uuid exists, which ends the retry loop driven by DeviceCreatedCallback.
	 */
	final void ensureDeviceCreated() {
		String uuid = pushManager.getDeviceUuid();
		if (uuid == null) {
			createDevice(new DeviceCreatedCallback(this));
		}
	}

	/**
	 * Picks one of three paths. With no uuid but a push token, it looks up the device by token;
	 * with neither, it creates the device; with a uuid, it reads the device so ResetDeviceCallback
	 * can recreate it on a FileNotFoundException.
	 */
	public void loadDevice() {
		String uuid = pushManager.getDeviceUuid();
		if (uuid == null) {
			String token = pushManager.getPushToken();
			if (token != null) {
				pushManager.readToken(new DeviceUuidCallback(this));
			} else {
				ensureDeviceCreated();
			}
		} else {
			pushManager.readDevice(new ResetDeviceCallback(this));
		}
	}

	public void updateLastLocation(Location location, final RequestCallback cb) {
		pushManager.setLastLocation(location);
		pushManager.updateDevice(new LocationForwarder(this, cb));
	}

	/**
	 * Removes angle brackets from the token, so <ab12> becomes ab12. It then either updates the
	 * device with the token or, for a changed token on a newly generated vendor id, rebuilds the
	 * device through ReadTypesCallback.
	 */
	public void setPushToken(String token, final RequestCallback cb) {
		String s;

		// Formatting turns a null token into the text null, so the original token is checked again
		// below to keep null as null.
		s = String.format("%s", token);
		s = String.format("%s", s);
		s = s.replace("<", "");
		s = s.replace(">", "");
		token = (token != null) ? s : null;

		// An unset or unchanged token is simply saved and sent with a device update.
		if (pushManager.getPushToken() == null || pushManager.getPushToken().equals(token)) {
			pushManager.setPushToken(token);
			pushManager.updateDevice(new PushTokenSetForwarder(this, cb));
		} else {
			// Taken only when ensureVendorDevice has just generated a new id; the token is then
			// saved later by ReadLocationsCallback.
			if (ensureVendorDevice()) {
				pushManager.readTypes(new ReadTypesCallback(this, token));
			} else {
				pushManager.setPushToken(token);
				pushManager.updateDevice(new PushTokenUpdateForwarder(this, cb));
			}
		}
	}

	public void setMediaStation(String station, final RequestCallback cb) {
		pushManager.setMediaStation(station);
		pushManager.updateDevice(new SetMediaStationForwarder(this, cb));
	}

	/**
	 * A null code is answered at once with an error. Otherwise the code fills the ID query
	 * parameter of a GET, and AlertTextListener parses the answer; the staging flag does not
	 * change the URL.
	 */
	public void fetchAlertText(String urlCode, final RequestCallback cb) {
		if (urlCode == null) {
			if (cb != null) {
				IOException e = new IOException("No alert ID provided in payload.");
				cb.onResult(null, e);
			}
		} else {
			AlertTextListener listener = new AlertTextListener(this, cb);
			String url = "http://content.alerts-feed.example/feeds/mwr/alerttext?ID=%s";
			if (staging) {
				// staging reads the same feed
			}

			url = String.format(url, urlCode);
			HttpRequest req = new HttpRequest("GET", url);
			req.execute(listener);
		}
	}

	/**
	 * Follows the same pattern as fetchAlertText, with the tile name as the TN parameter;
	 * AlertListListener reports even an unparsable body as success.
	 */
	public void fetchAlertList(String tileName, final RequestCallback cb) {
		if (tileName == null) {
			if (cb != null) {
				IOException e = new IOException("No tile ID provided in location dictionary.");
				cb.onResult(null, e);
			}
		} else {
			AlertListListener listener = new AlertListListener(this, cb);
			String url = "http://weather.alerts-feed.example/feeds/mwr/alertlist?TN=%s";
			if (staging) {
				// staging reads the same feed
			}

			url = String.format(url, tileName);
			HttpRequest req = new HttpRequest("GET", url);

			req.execute(listener);
		}
	}

	/**
	 * Needs a media station set through setMediaStation; without one, cb gets an error at once.
	 */
	public void fetchStationAlerts(final RequestCallback cb) {
		if (pushManager.getMediaStation() == null) {
			if (cb != null) {
				IOException e = new IOException("No station ID provided.");
				cb.onResult(null, e);
			}
		} else {
			StationAlertsListener listener = new StationAlertsListener(this, cb);
			String url = buildStationAlertsUrl(pushManager.getMediaStation());

			HttpRequest req = new HttpRequest("GET", url);

			req.execute(listener);
		}
	}

	/**
	 * A null id is refused at once; otherwise the id goes into the all-alerts URL and
	 * AlertByIdListener parses the answer.
	 */
	public void fetchAlertById(String alertId, final RequestCallback cb) {
		if (alertId == null) {
			if (cb != null) {
				IOException e = new IOException("No alert ID provided.");
				cb.onResult(null, e);
			}
		} else {
			AlertByIdListener listener = new AlertByIdListener(this, cb);
			String url = buildAllAlertsUrl(alertId);

			HttpRequest req = new HttpRequest("GET", url);

			req.execute(listener);
		}
	}

	/**
	 * Returns 5 unless preferences hold a non-zero int under the key built below; a stored 0
	 * counts as unset, so 5 is used.
	 */
	int getLocationQuota() {
		int result = 5;

		char[] letters = {'a', 'b', 'c', 'd'};
		int[] numbers1 = {7, 6, 7};
		int[] numbers2 = {9, 6, 3, 6, 8};
		int[] numbers3 = {1, 3, 8, 8, 5, 7, 0};
		int[] numbers4 = {0, 1, 8, 4};

		// preference key under which the location quota is stored
		StringBuilder builder = new StringBuilder();
		for (int i : numbers1) {
			builder.append(String.valueOf(i));
		}

		builder.append(letters[2]);

		for (int i : numbers2) {
			builder.append(String.valueOf(i));
		}

		builder.append(letters[0]);
		builder.append(String.valueOf(numbers1[1]));
		builder.append(letters[3]);
		builder.append(letters[2]);

		for (int i : numbers3) {
			builder.append(String.valueOf(i));
		}

		builder.append(letters[2]);

		for (int i : numbers4) {
			builder.append(String.valueOf(i));
		}

		builder.append(letters[2]);
		builder.append(String.valueOf(numbers3[4]));
		builder.append(String.valueOf(numbers3[5]));
		builder.append(letters[2]);
		builder.append(String.valueOf(numbers1[2]));
		builder.append(letters[2]);
		builder.append(String.valueOf(numbers3[1]));

		String key = builder.toString();
		int tmp = PrefsHelper.getInt(key);
		if (tmp != 0) {
			result = tmp;
		}

		return result;
	}
}
