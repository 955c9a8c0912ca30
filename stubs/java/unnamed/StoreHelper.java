// Stand-in for the Play in-app billing client (not served): no product is owned and a purchase ends unpaid; only a test's recordPurchase records one.
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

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

    /** There is no billing service to connect to. */
    public void connect() {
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

    /** There is no store catalogue to describe the product: the inventory holds no details. */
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
