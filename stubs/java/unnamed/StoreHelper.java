// Stand-in for the app's Play billing helper (the Play billing service is not served): it reaches no
// store, so no product is owned and a purchase fails unpaid; only a test's call to recordPurchase(sku)
// records one. Like the real helper it reports its steps to its observers later, on the main thread.
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Set;

public class StoreHelper extends Observable {

    public enum StoreState { SETUP, PURCHASE, QUERY_PURCHASES, ERROR, EXPIRED }

    /** Play's "billing unavailable" response. */
    private static final int BILLING_UNAVAILABLE = 3;

    private final String packageName;
    private final Set<String> owned = new HashSet<>();
    private BillingResult result;

    public StoreHelper(Application application, String base64Key) {
        this.packageName = application.getPackageName();
    }

    /** Setting up finds the (empty) purchase history at once. */
    public void connect() {
        report(StoreState.SETUP);
        report(StoreState.QUERY_PURCHASES);
    }

    public void setPrimarySku(String sku) {
    }

    public void setSkus(List<String> skus) {
    }

    /** The product id in the store: a config name such as ".prod.x" is qualified by the package. */
    public String resolveSku(String sku) {
        return sku.startsWith(".") ? packageName + sku : sku;
    }

    public boolean ownsSku(String configSku) {
        return isOwned(resolveSku(configSku));
    }

    public boolean isOwned(String sku) {
        return owned.contains(sku);
    }

    /** No store describes the products. */
    public SkuDetails getSkuDetails(String sku) {
        return null;
    }

    public void restorePurchases() {
        report(StoreState.QUERY_PURCHASES);
    }

    public void launchPurchase(Activity activity, String sku, int requestCode) {
        result = new BillingResult(BILLING_UNAVAILABLE, "Not paid: no store to buy " + sku + " from");
        report(StoreState.ERROR);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public BillingResult getResult() {
        return result;
    }

    /** A test's purchase of the product (config name or store id). */
    public void recordPurchase(String sku) {
        owned.add(resolveSku(sku));
        report(StoreState.PURCHASE);
    }

    private void report(final StoreState state) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setChanged();
                notifyObservers(state);
            }
        });
    }
}
