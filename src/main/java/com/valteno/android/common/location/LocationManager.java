/*
 * A singleton that owns the saved locations, the device's current location and the selected index,
 * and tells observers why the set changed. Edits go to the server when sync is on and to
 * preferences otherwise; persist then reloads from that source. replaceLocations merges the result
 * by locationId, restores the selection and starts zip lookups. The bound location service feeds
 * position fixes into onLocationUpdate, which updates the current location and triggers reverse
 * geocoding. When a current location exists it is always index 0 of getAllLocations, and
 * selectedIndex counts from that list.
 */
package com.valteno.android.common.location;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.valteno.android.common.application.WDTBaseApplication;
import com.valteno.android.common.geocoder.GeoNamesGeocoder;
import com.valteno.android.pushlib.HttpRequester;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;

import unnamed.AppConfig;
import unnamed.AppDebugConfig;
import com.google.gson.JsonObject;
import com.google.gson.Gson;
import unnamed.JsonUtils;
import unnamed.SharedPrefs;
import unnamed.StringUtils;

/**
 * Keeps track of saved locations and the current location
 */
public class LocationManager extends Observable {

    /**
     * Passed to observers as the notifyObservers argument: STATIC after a list merge, SELECTED
     * after a selection change and ERROR after a failed server read.
     */
    public enum UpdateReason {
        STATIC, CURRENT, SELECTED, ERROR
    }

    /**
     * Index into getAllLocations, not into locations. After clampSelection, -1 remains only while
     * that list is empty.
     */
    private int selectedIndex = -1;
    private static LocationManager instance;

    /**
     * When true, edits go through HttpRequester and persist reads from the server; when false, the
     * list lives in preferences.
     */
    private boolean syncEnabled = false;

    List<WDTLocation> locations;
    /**
     * Reused buffer that getAllLocations clears and refills on every call.
     */
    private ArrayList<WDTLocation> locationsWithCurrent;

    /**
     * These static fields are written by LocationServiceConnection when the bind completes, so
     * service stays null until then.
     */
    static WDTLocationService service;
    static WDTLocationService.LocalBinder serviceBinder;
    static boolean serviceBound;

    private static ServiceConnection serviceConnection = new LocationServiceConnection();

	public static void startService() {
		if (service == null) {
            Context context = WDTBaseApplication.getInstance();
			Intent intent = new Intent(context, WDTLocationService.class);
			context.startService(intent);
			// The service is both started and bound: the start keeps it running independently of
			// the binding, and the bind hands the instance back through serviceConnection.
			context.bindService(intent,serviceConnection, Context.BIND_AUTO_CREATE);
		}
	}

	public static void stopService() {
        if (serviceBound) WDTBaseApplication.getInstance().unbindService(serviceConnection);
        if (service != null) {
		    // stopSelf ends the started state, and clearing the field lets startService start the
		    // service again.
		    service.stopSelf();
            service = null;
        }
	}

    /**
     * Moves tracking to balanced power, starting the service if there is none. It also retries
     * reverse geocoding while the current location still has its placeholder name or has never
     * been geocoded.
     */
    public static void refreshTracking() {
        if (service == null) {
            startService();
        } else {
            service.useBalancedPower();
        }
        LocationManager lm = LocationManager.getInstance();
        WDTLocation current = lm.getCurrentLocation();
        if ((current != null) && (current.getName() != null) && ( (current.getName().equals("Current Location")) || (!lm.currentFetched))) {
            lm.geocodeCurrent();
        }
    }

	/**
	 * Drops a connected service to low power when the backgroundTracking preference is on, and
	 * stops it otherwise. Does nothing while no service is connected.
	 */
	public static void updateTracking() {
		if (service != null) {
			if (SharedPrefs.getBoolean("backgroundTracking")) {
				service.useLowPower();
			} else {
                stopService();
			}
		}
	}

	/**
	 * The instance is created on the first call, and init then reads locations, the current
	 * location and the selection from preferences.
	 */
	public static LocationManager getInstance() {
		if (instance == null) {
			instance = new LocationManager();
			instance.init();
		}
		return instance;
	}

	WDTLocation currentLocation;

	/**
	 * The order of these steps matters: clampSelection walks getAllLocations, which needs
	 * locations, locationsWithCurrent and currentLocation to be set first.
	 */
	private void init() {
		locations = loadSaved();
		locationsWithCurrent = new ArrayList<>();
		currentLocation = loadCurrent();
		if (currentLocation != null) {
			// Restores the moving flag and the fixed moving id, which LocationEquality and
			// hashCode use to match the current location.
			currentLocation.markMoving();
		}
		// clampSelection resets a stored -1 or an out-of-range index to 0, or to -1 when there are
		// no locations.
		selectedIndex = loadSelectedIndex();
		clampSelection();
	}

	/**
	 * Only an actual change reconfigures HttpRequester and reloads the list from the newly chosen
	 * source; setting the same value again does nothing.
	 */
	public void setSyncEnabled(boolean syncEnabled, String gcmToken, HttpRequester.DataSource syncOption) {
		boolean changed = (this.syncEnabled != syncEnabled);
		this.syncEnabled = syncEnabled;
		if (changed) {
			configureSync(gcmToken, syncOption);
			persist();
		}
	}

	private void configureSync(String gcmToken, HttpRequester.DataSource syncOption) {
		HttpRequester sync = HttpRequester.getInstance();
		String gcmSenderId = AppConfig.getInstance().getString("gcmSenderId");
		boolean sandbox = !AppDebugConfig.debug;
		sync.setDataSource(syncOption);
		sync.registerLocationLabel(gcmSenderId);
		sync.setAuthorizationToken(gcmToken);
		sync.setStagingMode(sandbox);
		sync.loadDevice();
	}

	/**
	 * Builds the server payload from toMap. The type token makes Gson serialize it as a
	 * string-keyed map, with the LatLng value becoming a nested JSON object.
	 */
	public static JsonObject toRemote(WDTLocation selected) {
		HashMap<String, Object> map = toMap(selected);
		Gson engine = new Gson();
		JsonObject res = engine.toJsonTree(map, new LocationMapTypeToken().getType()).getAsJsonObject();
		return res;
	}

	public static HashMap<String, Object> toMap(WDTLocation selected) {
		HashMap<String, Object> map = new HashMap<>();
		map.put("name", selected.getName());
		LatLng location = selected.getLatLng();
		map.put("location", location);
		String tileKey = selected.getTileName();
		// Empty tile names and ids are left out, so an unsynced location is sent without an id.
		if (StringUtils.isNotEmpty(tileKey)) {
			map.put("tileName", tileKey);
		}
		String id = selected.getLocationId();
		if (StringUtils.isNotEmpty(id)) {
			map.put("id", id);
		}
		return map;
	}

	/**
	 * Checks the current location first, then the saved ones. A saved location with no tile name
	 * is matched on the key encoded from its coordinates. A null key returns null.
	 */
	public WDTLocation findByTileName(String tileKey) {
		if (tileKey == null) {
			return null;
		}
		List<WDTLocation> locs = this.locations;
		if ((currentLocation != null) && tileKey.equals(currentLocation.getTileName())) {
			return currentLocation;
		}
		for (WDTLocation loc : locs) {
			String keyToCompare = StringUtils.isNotEmpty(loc.getTileName()) ? loc.getTileName() : LlgCoordinates.encode(loc.getLatitude(), loc.getLongitude());
			if (keyToCompare.equals(tileKey)) {
				return loc;
			}
		}
		return null;
	}

	public WDTLocation findById(String locationId) {
		if (locationId == null) {
			return null;
		}
		// The current location is tried first, so a saved entry that shares its id is never
		// returned.
		if ((currentLocation != null) && locationId.equals(currentLocation.getLocationId())) {
			return currentLocation;
		}
		for (WDTLocation loc : locations) {
			if (loc.getLocationId().equals(locationId)) {
				return loc;
			}
		}
		return null;
	}

	/**
	 * With sync on, the location is created on the server and SaveLocationCallback reloads the
	 * list. Otherwise it is appended to preferences unless an equal one is already saved, and
	 * persist then merges the saved list back in. Null is ignored.
	 */
	public void addLocation(WDTLocation location) {
		if (location != null) {
			if (syncEnabled) {
				JsonObject json = toRemote(location);
				HttpRequester.getInstance().createLocation(json, new SaveLocationCallback(this));
            }
            else {
                boolean notFound = !isSaved(location);
                if (notFound) {
                    List<WDTLocation> current = getLocations();
                    current.add(location);
                    saveLocations(current);
                }
                persist();
            }
		}
	}

	public void removeLocation(WDTLocation location) {
		if (location != null) {
			if (syncEnabled) {
				String id = location.getLocationId();
				// Only a location with a server id can be deleted remotely; while sync is on, an
				// unsynced location is left in place.
				if (StringUtils.isNotEmpty(id)) {
					HttpRequester.getInstance().deleteLocation(id, new DeleteLocationCallback(this));
				}
			} else {
				List<WDTLocation> current = getLocations();
				// remove uses equals, so the first entry that matches by id, or by both being
				// moving, is dropped.
				current.remove(location);
				saveLocations(current);
                persist();
			}
		}
    }

	/**
	 * Reloads the list from its source rather than writing it: from the server when syncing, with
	 * FetchLocationsCallback merging the reply, or from preferences otherwise.
	 */
	public void persist() {
		if (syncEnabled) {
			HttpRequester.getInstance().readLocations(new FetchLocationsCallback(this));
		} else {
			replaceLocations(loadSaved());
		}
	}

	/**
	 * Starts one GeoNames nearby search for each saved location whose zip is null or still the
	 * "noZipCode" value set by the constructors; ZipCodeCallback receives each result.
	 */
	private void geocodeMissingZips() {
		ArrayList<WDTLocation> missed = new ArrayList<>();
		for (WDTLocation loc : locations) {
			String zip = loc.getZipCode();
			boolean hasZip = zip != null && !"noZipCode".equals(zip);
			if (!hasZip) {
				missed.add(loc);
			}
		}
		for (int i = 0; i < missed.size(); i++) {
			WDTLocation loc = missed.get(i);
			ZipCodeCallback callback = new ZipCodeCallback(this, loc);
			new GeoNamesGeocoder().searchNearby(loc.getLatLng(), callback);
		}
	}

	/**
	 * Merges by locationId instead of replacing the list. Entries whose id is absent from
	 * newLocations are removed and new ids are appended, so surviving entries keep their objects
	 * and loaded feeds. For ids [a, b] and new [b, c], the list becomes [b, c], holding the old b.
	 */
	void replaceLocations(List<WDTLocation> newLocations) {
		// Read before the merge because removals shift indices; for example, removing an entry
		// ahead of the selected one moves it down by one.
		WDTLocation selected = getSelected();
		ArrayList<String> currentIds = new ArrayList<>();
		for (WDTLocation loc : locations) {
			currentIds.add(loc.getLocationId());
		}
		ArrayList<String> newIds = new ArrayList<>();
		for (WDTLocation loc : newLocations) {
			newIds.add(loc.getLocationId());
		}
		ArrayList<WDTLocation> toRemove = new ArrayList<>();
		for (WDTLocation loc : locations) {
			if (!newIds.contains(loc.getLocationId())) {
				toRemove.add(loc);
			}
		}
		if (toRemove.size() > 0) {
			locations.removeAll(toRemove);
		}
		for (WDTLocation loc : newLocations) {
			if (!currentIds.contains(loc.getLocationId())) {
				locations.add(loc);
			}
		}
		// The selection follows its location, and is clamped when that location is gone.
		selectedIndex = getAllLocations().indexOf(selected);
		clampSelection();
        getAllLocations();
        geocodeMissingZips();
		// Observers are notified last, once the list and the selection are final.
		notifyUpdate(UpdateReason.STATIC);
	}

	/**
	 * Always notifies through the singleton; Observable delivers only after setChanged.
	 */
	void notifyUpdate(UpdateReason reason) {
		instance.setChanged();
		instance.notifyObservers(reason);
	}

	public List<WDTLocation> getLocations() {
		return locations;
	}

    public ArrayList<WDTLocation> getAllLocations() {
        // The same list is cleared and refilled on each call, so a list returned earlier changes
        // under whoever holds it.
        locationsWithCurrent.clear();
        if (currentLocation != null) {
            locationsWithCurrent.add(currentLocation);
        }
        for (WDTLocation loc : locations) {
            locationsWithCurrent.add(loc);
        }//for:
        return locationsWithCurrent;
    }//getAllLocations:

	/**
	 * A missing or empty preference yields an empty, modifiable list.
	 */
	private static List<WDTLocation> loadSaved() {
		String saved = SharedPrefs.getString("savedLocations");
		if (StringUtils.isNotEmpty(saved)) {
			return LocationJsonAdapter.fromJsonArray(JsonUtils.parseJsonArray(saved));
		} else {
			return new ArrayList<>();
		}
	}

	/**
	 * Writes the whole list as one JSON array string, then applies the preference change.
	 */
	static void saveLocations(List<WDTLocation> locations) {
		String value = LocationJsonAdapter.toJsonArray(locations).toString();
		SharedPrefs.putString(value, "savedLocations");
		SharedPrefs.apply();
	}

	public int count() {
        return locations != null ? locations.size() : 0;
	}

	private boolean isSaved(WDTLocation location) {
		if (location == null) {
			return false;
		} else {
			return getLocations().contains(location);
		}
	}

	/**
	 * Looks the location up in the list that has the current location at index 0. An unknown
	 * location gives -1, which clampSelection turns into 0, so when any locations exist the first
	 * entry becomes selected and is saved. For example, selecting an unknown location while a
	 * current location exists selects the current location.
	 */
	public void selectLocation(WDTLocation location) {
		selectedIndex = getAllLocations().indexOf(location);
		clampSelection();
		if (selectedIndex != -1) {
			saveSelectedIndex(selectedIndex);
			notifyUpdate(UpdateReason.SELECTED);
		}
	}

	/**
	 * Keeps selectedIndex within [0, size) of getAllLocations, falling back to 0, or to -1 when
	 * the list is empty. For example, index 5 with 3 entries becomes 0.
	 */
	private void clampSelection() {
		ArrayList<WDTLocation> all = getAllLocations();
		if ((selectedIndex >= 0) && (selectedIndex < all.size())) {
			// selected is within constraints, leave it alone
		} else {
			// selectedIndex is not within constraints, fix it
			if (all.size() > 0) {
				selectedIndex = 0;
			} else {
				selectedIndex = -1;
			}
		}
	}

	/**
	 * Clamps first, so the get below is always in range. Returns null only when there are neither
	 * saved locations nor a current location.
	 */
	public WDTLocation getSelected() {
		clampSelection();
		if (selectedIndex == -1) {
			return null;
		} else {
			return getAllLocations().get(selectedIndex);
		}
	}

	private static int loadSelectedIndex() {
		// Returns -1 when no index was ever saved.
		return SharedPrefs.getInt("selectedLocationIndex", -1);
	}

	private static void saveSelectedIndex(int selectedLocationIndex) {
		SharedPrefs.putInt(selectedLocationIndex, "selectedLocationIndex");
		SharedPrefs.apply();
	}

	private static WDTLocation loadCurrent() {
		WDTLocation current = LocationJsonAdapter.fromJson(SharedPrefs.getJsonValue("currentLocation"));
		return current;
	}

	static void saveCurrent(WDTLocation currentLocation) {
		SharedPrefs.putJsonValue(LocationJsonAdapter.toJson(currentLocation), "currentLocation");
		SharedPrefs.apply();
	}

	public WDTLocation getCurrentLocation() {
		return currentLocation;
	}

	/**
	 * Handles each fix from the service. It creates or moves the current location and reports the
	 * fix to the server when syncing. It then reverse geocodes when the tile changed or no geocode
	 * has run yet, and otherwise just saves the current location.
	 */
	public void onLocationUpdate(Location location) {
		String previousTileKey = currentLocation != null ? currentLocation.getTileName() : null;
		if (currentLocation == null) {
			WDTLocation newLocation = new WDTLocation("Current Location", location);
			newLocation.markMoving();
			currentLocation = new WDTLocation(newLocation);
			// The new current location takes index 0 of getAllLocations and shifts every saved
			// entry by one, so the index is bumped to keep the same location selected. For
			// example, a selected saved entry at 1 moves to 2.
			if (selectedIndex != -1) {
				selectedIndex++;
			}
		} else {
			currentLocation.setLatLng(new LatLng(location.getLatitude(), location.getLongitude()));
		}

		sendLocationUpdate(location);

		// In the background, geocodeCurrent does nothing, so the name and zip are reset to
		// placeholders; refreshTracking retries the geocode while the placeholder name remains.
		if (!WDTBaseApplication.getInstance().isForeground()) {
			currentLocation.setName("Current Location");
			currentLocation.setZipCode("Zip Code Unavailable");
		}

		// Must be evaluated after setLatLng above, which updates the tile name that this check
		// compares.
		boolean hasChanged = hasCurrentChanged(previousTileKey);
		if (hasChanged || !currentFetched) {
			currentFetched = true;
			geocodeCurrent();
		} else {
			saveCurrent(currentLocation);
		}
	}

	/**
	 * Set by the first fix that triggers geocoding; refreshTracking also retries geocoding while
	 * it is false.
	 */
	boolean currentFetched = false;

	/**
	 * A null previous tile, as on the first fix, counts as a change.
	 */
	private boolean hasCurrentChanged(String previousTileKey) {
		return currentLocation != null
				&& (previousTileKey == null || !currentLocation.getTileName().equals(previousTileKey));
	}

	/**
	 * Sends only when sync is on. When background tracking is off, the real coordinates are
	 * replaced by 0,0 before sending.
	 */
	private void sendLocationUpdate(Location location) {
		if (location != null && syncEnabled) {
			if(!SharedPrefs.getBoolean("backgroundTracking")) {
				location = new Location("EmptyLocation");
				location.setLatitude(0);
				location.setLongitude(0);
			}
			HttpRequester.getInstance().updateLastLocation(location, new ErrorCallback(this));
		}
	}

	/**
	 * Runs only while the app is in the foreground. The tile encoded at this moment is handed to
	 * ReverseGeocodeCallback together with the manager.
	 */
	private void geocodeCurrent() {
		if (WDTBaseApplication.getInstance().isForeground()) {
			WDTLocation current = currentLocation;
			String currentTile = LlgCoordinates.encode(currentLocation.getLatLng());
			ReverseGeocodeCallback callback = new ReverseGeocodeCallback(this, currentTile);
			new GeoNamesGeocoder().searchNearby(current.getLatLng(), callback);
		}
	}

}
