package unnamed;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.google.gson.JsonObject;
import com.valteno.android.common.application.WDTBaseApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Set;
import com.google.gson.reflect.TypeToken;

/**
 * Application configuration: app information, the bundled plist configs
 * and the JSON config for the current station.
 * Observers are notified when a new JSON config arrives.
 */
@SuppressWarnings("unchecked")
public final class AppConfig extends Observable implements Runnable {

    /**
     * Null until a station identifier is set; a null value means no station, with the loader on
     * its bundled default asset.
     */
    private String stationId;
    private String packageName;
    private String appLabel;
    private String versionName;
    private int versionCode;
    private Map<String, Object> iosConfig;
    private Map<String, Object> androidConfig;
    private long refreshIntervalMs;
    private PeriodicTask periodicTask;
    private WeatherLoader weatherLoader;
    /**
     * Parsed JSON config, or null when nothing could be loaded. AppConfigObserver replaces it when
     * the loader delivers a different config.
     */
    ParamMap config;

    private String readAppLabel(Application application) {
        ApplicationInfo actInfo = application.getApplicationInfo();
        return application.getPackageManager()
                .getApplicationLabel(actInfo)
                .toString();
    }

    /**
     * Returns null if the package manager cannot find this package.
     */
    private String readVersionName(Application application) {
        String result = null;
        try {
            result = application.getPackageManager()
                    .getPackageInfo(packageName, 0)
                    .versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return result;
    }

    /**
     * Returns 0 if the package manager cannot find this package.
     */
    private int readVersionCode(Application application) {
        int result = 0;
        try {
            result = application.getPackageManager()
                    .getPackageInfo(packageName, 0)
                    .versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return result;
    }

    //  Singleton -----------------------------------------------------------------------

    private static AppConfig instance;

    private AppConfig() {}

    /**
     * Singleton.
     * @return the shared instance
     */
    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
            instance.init();
        }
        return instance;
    }

    /**
     * Loads the configuration at application start.
     */
    public static void initialize() {
        getInstance();
    }

    //  Initialization ------------------------------------------------------------------

    /**
     * Sets up app information and configuration.
     * One time startup.
     */
    private void init() {
        periodicTask = null;
        // Ten minutes. It must be set before setStationIdentifier creates the periodic task.
        refreshIntervalMs = Constants.millisPerMinute * 10;
        config = null;

        initWeatherLoader();
        loadApplicationInfo();
        loadConfigs();

        // Use the stored media station identifier, or the configured default if none was stored
        String savedStationId = SharedPrefs.getString("MEDIA_STATION_ID");
        savedStationId = savedStationId != null ? savedStationId : getString("defaultStationId");
        if (UrlEncoder.isNotEmpty(savedStationId)) {
            setStationIdentifier(savedStationId);
        }
    }


    /**
     * Configures and adds an observer to our weather loader
     */
    private void initWeatherLoader() {
        weatherLoader = new WeatherLoader();
        weatherLoader.setFetchRemote(true);
        weatherLoader.addObserver(new AppConfigObserver(this));
    }

    /**
     * Reads app information from the package manager and the bundled plist configs.
     */
    public void loadApplicationInfo() {
        Application app = WDTBaseApplication.getInstance();
        packageName = app.getPackageName();
        appLabel = readAppLabel(app);
        versionName = readVersionName(app);
        versionCode = readVersionCode(app);

        iosConfig = AssetUtils.readAssetMap("plist/ios_config.plist");
        androidConfig = AssetUtils.readAssetMap("plist/android_config.plist");
    }

    /**
     * Loads the saved JSON config, falling back to the bundled default.
     */
    public void loadConfigs() {
        String str = SharedPrefs.getString("jsonconfig_2");
        if (str == null) {
            byte[] bytes = AssetUtils.readAssetBytes("plist/default.json");
            str = new String(bytes);
        }
        if (str != null) {
            JsonObject value = JsonUtils.parseJsonObject(str);
            HashMap<String, Object> map = JsonUtils.toHashMap(value);
            if (map != null) {
                config = new ParamMap(map);
            }
        }
    }

    //  Properties ----------------------------------------------------------------------

    /**
     * Retrieve the raw data for the remote config.
     * @return a map formed from the raw json.
     */
    public ParamMap getConfig() {
        return config;
    }

    /**
     * Retrieve the raw data for the persistent config.
     * @return a map formed from the raw json.
     */
    public ParamMap getPersistentData() {
        Map<String, Object> map = config != null ? (Map<String, Object>)config.get("persistentData") : null;
        return map != null ? new ParamMap(map) : null;
    }

    /**
     * Retrieve the raw data for the sections config.
     * @return a map formed from the raw json.
     */
    public List<Object> getPages() {
        return config != null ? (List<Object>)config.get("sections") : new ArrayList<Object>();
    }

    /**
     * Retrieve a single section config.
     * @param index Index of the config to retrieve
     * @return a map formed from the raw json.
     */
    public ParamMap getPage(int index) {
        Map<String, Object> map = (Map<String, Object>)getPages().get(index);
        return map != null ? new ParamMap(map) : null;
    }

    /**
     * A section of the JSON config, such as "ads" or "analytics".
     * @return the section as JSON, or null when the config has none
     */
    public JsonObject getSection(String key) {
        return config != null ? config.getDictionary(key) : null;
    }

    /**
     * The station identifier or channel name for this app
     * @param identifier the new stationId
     */
    public void setStationIdentifier(String identifier) {
        AppLogger.debug("setStationIdentifier: + " + identifier);
        if (identifier == null || !identifier.equals(stationId)) {

            stationId = identifier;
            weatherLoader.setLocationCode(stationId);

            if (stationId == null) {
                periodicTask = null;
                config = null;
                // Load the default asset values
                weatherLoader.loadDefaultAsset();
            } else {
                // Start a scheduled task to check for new configuration values periodically
                if (periodicTask == null) {
                    periodicTask = new PeriodicTask(this, refreshIntervalMs, 0, false);
                }
                weatherLoader.loadWeather();
            }
            SharedPrefs.putString(stationId, "MEDIA_STATION_ID");
            SharedPrefs.apply();
        }
    }

    /**
     *
     * @return stationId
     */
    public String getStationIdentifier() {
        return stationId;
    }

    /**
     *
     * @return packageName
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     *
     * @return appLabel
     */
    public String getAppName() {
        return appLabel;
    }

    /**
     * Value corresponding to Android value android:versionName
     * in the manifest file.
     * @return Android version name for this app.
     */
    public String getVersionName() {
        return versionName;
    }

    /**
     * Value corresponding to Android value android:versionCode
     * in the manifest file.
     * @return Android version code for this app.
     */
    public int getBuildNumber() {
        return versionCode;
    }

    /**
     * Person readable value for the current installed version
     * @return app version string
     */
    public String getAppVersionString() {
        return String.format("%s %s build %d", ResourceCache.getString("appName"), versionName, versionCode);
    }

    /**
     * Person readable value for the current Android OS version
     * @return Android OS version string
     */
    public String getOsVersion() {
        return String.format("(Android %s, SDK %d)", Build.VERSION.RELEASE, Build.VERSION.SDK_INT);
    }

    /**
     * Person readable value for the current device
     * @return device manufacturer and model string
     */
    public String getDeviceModel() {
        return String.format("Device: %s %s", Build.MANUFACTURER, Build.MODEL);
    }

    /**
     * @return the device's Android ID
     */
    public String getDeviceId() {
        return Settings.Secure.getString(WDTBaseApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The user's token with the push server, kept across starts.
     */
    public String getUserToken() {
        return SharedPrefs.getString("userToken");
    }

    public void setUserToken(String token) {
        SharedPrefs.putString(token, "userToken");
        SharedPrefs.apply();
    }

    /**
     * Return value points to the Google Play Store for our app
     * @return Play Store URL of this application
     */
    public String getShareUrl() {
        return String.format("https://play.google.com/store/apps/details?id=%s", packageName);
    }

    /**
     * Get a boolean value from the JSON config
     * @param key     keyed value in the JSON object
     * @return        corresponding boolean value
     */
    public boolean getBoolean(String key) {
        // Android-specific keys qualified
        Boolean value = (Boolean)androidConfig.get(key);
        // Default to iOS for unqualified
        if (value == null) {
            value = (Boolean)iosConfig.get(key);
        }
        return value != null ? value : false;
    }

    /**
     * Get an int value from the JSON config
     * @param key     keyed value in the JSON object
     * @return        corresponding int value
     */
    public int getInt(String key) {
        // Android-specific keys qualified
        Integer value = (Integer)androidConfig.get(key);
        // Default to iOS for unqualified
        if (value == null) {
            value = (Integer)iosConfig.get(key);
        }
        return value != null ? value : 0;
    }

    /**
     * Get an int value from the JSON config
     * @param key     keyed value in the JSON object
     * @param defaultValue Value to return if not found
     * @return        corresponding int value
     */
    public int getInt(String key, int defaultValue) {
        // Android-specific keys qualified
        Integer value = (Integer)androidConfig.get(key);
        // Default to iOS for unqualified
        if (value == null) {
            value = (Integer)iosConfig.get(key);
        }
        return value != null ? value : defaultValue;
    }

    /**
     * Get a string value from the JSON config
     * @param key     keyed value in the JSON object
     * @return        corresponding string value
     */
    public String getString(String key) {
        // Android-specific keys qualified
        String value = (String)androidConfig.get(key);
        // Default to iOS for unqualified
        if (value == null || value.equals("null")) {
            value = (String)iosConfig.get(key);
        }
        return value;
    }

    /**
     * Get a value of any type from the JSON config
     * @param key     keyed value in the JSON object
     * @return        corresponding value, or null
     */
    public Object getValue(String key) {
        Object value = androidConfig.get(key);
        return value != null ? value : iosConfig.get(key);
    }

    /**
     * Get an array value from the JSON config
     * @param key     keyed value in the JSON object
     * @return        corresponding array value
     */
    public List<Object> getList(String key) {
        // Android-specific keys qualified
        List<Object> value = (List<Object>)androidConfig.get(key);
        // Returns null when neither plist has the key.
        if (value == null) {
            value = (List<Object>)iosConfig.get(key);
        }
        return value;
    }

    /**
     * Get a map value from the JSON config
     * @param key     keyed value in the JSON object
     * @return        corresponding map value
     */
    public Map<String, Object> getMap(String key) {
        // Android-specific keys qualified
        Map<String, Object> value = (Map<String, Object>)androidConfig.get(key);
        if (value == null) {
            value = (Map<String, Object>)iosConfig.get(key);
        }
        return value;
    }

    /**
     * Get an object value from the JSON config
     * @param key     keyed value in the JSON object
     * @return        corresponding object value (JsonObject)
     */
    public JsonObject getJsonValue(String key) {
        return JsonUtils.toJsonObjectTyped(getMap(key), new TypeToken<HashMap<String, Object>>() {}.getType());
    }

    /**
     * Redeclared here so the config observer in this package can flag a change.
     */
    @Override
    protected synchronized void setChanged() {
        super.setChanged();
    }

    //  Methods ------------------------------------------------------------------------

    /**
     * Defined by the Runnable interface.
     * Polling method that asks the loader to load the config again.
     */
    @Override
    public void run() {
        if (weatherLoader != null) {
            weatherLoader.loadWeather();
        }
    }

    //  Methods -------------------------------------------------------------------------

    /**
     * Determine what the root interface type is for a particular application.
     * Checks the current config, then the bundled configs, and defaults to a sidebar interface.
     * @return User interface type for an app
     */
    public String getAppKey() {
        // Local persisted configs if the app has them
        String type = config != null ? config.getString("rootInterface") : null;
        // Bundled plist values
        if (type == null) {
            type = getString("rootInterface");
        }
        return UrlEncoder.isNotEmpty(type) ? type : "sidebar";
    }

    /**
     * Returns the default notification configuration for an application.
     * @return the default notification configuration for this app
     */
    public List<String> getDefaultNotifications() {
        return (List) getList("defaultNotifications");
    }

    /**
     * The alert type codes this app offers.
     * @return the configured codes, or null when the config lists none
     */
    public List<String> getAlertTypes() {
        return (List) getList("alertTypes");
    }

    /**
     * Retrieve the max location from the remote config or iOS config
     * @return The max location configured for this app
     */
    public int getLocationLimit() {
        // 0 counts as unset, so a configured 0 still gives 5.
        int max = getInt("maxNumberOfLocations");
        return max != 0 ? max : 5;
    }

    /**
     * Retrieve the configured features
     * @return features, with keys other than subscriptions and products qualified with .prod.
     */
    public ParamMap getFeatureMap() {
        Map<String, Object> defaults = getMap("features");
        // Iterate over a copy of the keys because the loop removes and adds entries.
        Set<String> keys = new HashSet<>(defaults.keySet());
        for (String key : keys) {
            if (!key.equals("free") && !key.equals("authenticationRequired") && !key.startsWith(".")) {
                Object value = defaults.get(key);
                defaults.remove(key);
                // App store subscriptions and products follow a different standard, while anything else is qualified with .prod.
                if (!(key.startsWith("subscription") || key.startsWith("product"))) {
                    key = String.format(".prod.%s", key);
                }
                defaults.put(key, value);
            }
        }
        return new ParamMap(defaults);
    }

    /**
     * Feature keys as getFeatureMap returns them, without "free" and "authenticationRequired": the
     * store's products.
     */
    public List<String> getLocationKeys() {
        Set<String> keys = getFeatureMap().keys();
        keys.remove("free");
        keys.remove("authenticationRequired");
        return new ArrayList<>(keys);
    }

    /**
     * The product the store offers first, the essentials pack.
     */
    public String getPrimarySku() {
        return ".prod.essentialspack";
    }
}
