/*
 * Loader that fetches nothing: its names list is supplied from outside, and load marks it done,
 * stamps the update time and publishes names to observers at once.
 */
package unnamed;

import com.valteno.android.common.dates.WDTDate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ItemListLoader extends BaseMediaLoader {
    private ArrayList<Object> items;
    private ArrayList<String> names;


    @Override
    public List getList() {
        // Returns names rather than the inherited list, which this class never fills.
        return getNames();
    }

    public void setNames(ArrayList<String> names) {
        this.names = names;
    }

    public ArrayList<String> getNames() {
        return names;
    }

    @Override
    public void load(boolean force) {
        state = LoadState.DONE;
        errorMessage = null;

        lastUpdated = WDTDate.now();
        setChanged();
        notifyObservers(names);
    }

    @Override
    protected void onParsed(Object data, String contentType) {

    }

    @Override
    protected String buildUrl() {
        return null;
    }

    @Override
    protected HashMap<String, String> buildHeaders() {
        return null;
    }
}
