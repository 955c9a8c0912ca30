/*
 * Listens to the weather loader that AppConfig creates. When the loader delivers a JSON config
 * that differs from the current one, it installs the config on AppConfig and saves the raw JSON
 * under the key loadConfigs reads at startup. It then tells AppConfig's own observers.
 */
package unnamed;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;
import com.google.gson.JsonObject;

class AppConfigObserver implements Observer {

    final AppConfig appConfig;

    AppConfigObserver(AppConfig appConfig) {
        this.appConfig = appConfig;
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data != null) {
            // Data must be a JsonObject; anything else throws ClassCastException.
            JsonObject json = (JsonObject) data;
            // Convert to a map
            HashMap<String, Object> newConfig = JsonUtils.toHashMap(json);
            if (newConfig != null && !newConfig.equals(appConfig.config)) {
                appConfig.config = new ParamMap(newConfig);
                // Persist the raw JSON
                SharedPrefs.putString(json.toString(), "jsonconfig_2");
                SharedPrefs.apply();
                // setChanged must come before notifyObservers, because Observable sends nothing
                // unless it is flagged as changed.
                appConfig.setChanged();
                appConfig.notifyObservers();
            }
        }
    }
}
