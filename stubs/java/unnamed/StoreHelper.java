// Stand-in for the Play in-app billing client (not served): the products' details come from a catalogue file; no product
// is owned and a purchase ends unpaid; only a test's recordPurchase records one.
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.List;
import java.util.Observable;

public class StoreHelper extends Observable {
    public enum StoreState {SETUP, PURCHASE, QUERY_PURCHASES, ERROR, EXPIRED}

    /** The response of a billing call that the missing billing service could not serve. */
    private static final int BILLING_UNAVAILABLE = 3;
    private static final StoreInventory inventory = new StoreInventory();

    private BillingResult lastResult;

    public StoreHelper(Context context, String base64PublicKey) {
    }

    /** For tests only: records that the product was bought, as a paid purchase would. */
    public static void recordPurchase(String sku) {
        inventory.addPurchase(new Purchase("inapp", sku));
    }

    /**
     * Reads the store's catalogue, a JSON array of the products' details as the billing service gives them, from
     * -Dcatalogue=FILE, else the sample stubs/billing/catalogue.json.
     */
    public void connect() {
        try (Reader catalogue = new FileReader(System.getProperty("catalogue", "stubs/billing/catalogue.json"))) {
            for (JsonElement details : JsonParser.parseReader(catalogue).getAsJsonArray()) {
                String itemType = details.getAsJsonObject().get("type").getAsString();
                inventory.addSkuDetails(new SkuDetails(itemType, details.toString()));
            }
        } catch (IOException e) {
            Log.e("StoreHelper", "No store catalogue: " + e.getMessage());
        }
    }

    public void setPrimarySku(String sku) {
    }

    public void setSkus(List<String> skus) {
    }

    public boolean ownsSku(String sku) {
        return inventory.hasPurchase(sku);
    }

    public boolean isOwned(String sku) {
        return ownsSku(sku);
    }

    /** The products here go by the names the config gives them. */
    public String resolveSku(String sku) {
        return sku;
    }

    public SkuDetails getSkuDetails(String sku) {
        return inventory.getSkuDetails(sku);
    }

    /** Reports the owned products again. */
    public void restorePurchases() {
        notifyState(StoreState.QUERY_PURCHASES);
    }

    /** The purchase cannot be paid: it ends at once as a failed one. */
    public void launchPurchase(Activity activity, String sku, int requestCode) {
        lastResult = new BillingResult(BILLING_UNAVAILABLE, "Billing is not available, " + sku + " was not bought");
        notifyState(StoreState.ERROR);
    }

    /** No purchase screen is ever started, so no result belongs to this client. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public BillingResult getResult() {
        return lastResult;
    }

    public BillingResult getLastResult() {
        return lastResult;
    }

    private void notifyState(StoreState state) {
        setChanged();
        notifyObservers(state);
    }
}
