/*
 * Keeps a list of app entries that the caller supplies as JSON through loadItems, and records for
 * each whether its package is installed on the device. load fetches nothing: it marks the loader
 * DONE and notifies observers with the current items, so loadItems must run first for observers to
 * see any entries. The URL, header and parse hooks are empty.
 */
package unnamed;

import android.content.pm.PackageManager;

import com.valteno.android.common.application.WDTBaseApplication;
import com.valteno.android.common.dates.WDTDate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class AppItemsLoader extends BaseMediaLoader {

    public class AppItem {

        public String name;
        public String packageId;
        public boolean installed;
    }

    private ArrayList<AppItem> items = new ArrayList<>();


    @Override
    protected String buildUrl() {
        return null;
    }


    @Override
    protected HashMap<String, String> buildHeaders() {
        return null;
    }


    @Override
    protected void onParsed(Object rawResult, String errorMessage) {
    }


    @Override
    public List getList() {
        return getItems();
    }


    /**
     * Appends to items without clearing them. Elements without a non-empty name or androidId are
     * skipped, and each element must be a JSON object or getAsJsonObject throws.
     */
    public void loadItems(JsonArray jsonItems) {
        for (JsonElement jsonItem : jsonItems) {
            JsonObject response = jsonItem.getAsJsonObject();
            String name = JsonUtils.getString(response, "name");
            String id = JsonUtils.getString(response, "androidId");
            if (id != null && name != null && !id.equals("") && !name.equals("")) {
                AppItem item = new AppItem();
                item.name = name;
                item.packageId = id;
                item.installed = isPackageInstalled(id);
                items.add(item);
            }
        }
    }


    public ArrayList<AppItem> getItems() {
        return items;
    }


    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which turns
     * the default true into false. The check runs once per item, inside loadItems.
     */
    private boolean isPackageInstalled(String packageId) {
        boolean installed = true;
        PackageManager packageManager = WDTBaseApplication.getInstance().getApplicationContext().getPackageManager();
        try {
            packageManager.getPackageInfo(packageId, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }


    @Override
    public void load(boolean force) {
        state = LoadState.DONE;
        errorMessage = null;
        lastUpdated = WDTDate.now();

        setChanged();
        notifyObservers(items);
    }

}
