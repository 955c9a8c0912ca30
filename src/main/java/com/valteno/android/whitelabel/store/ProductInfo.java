/*
 * Resolves one store product's display data. SKUs starting with "android.test" get fixed test
 * values; any other SKU is looked up through the billing helper. The static tags are the prefixes
 * that click listeners put before ":" in view tags.
 */
package com.valteno.android.whitelabel.store;

import com.valteno.android.whitelabel.managers.FeatureManager;

import unnamed.SkuDetails;
import unnamed.StoreHelper;

public class ProductInfo {
    public static String pageTag = "page";
    public static String storeTag = "store";
    public static String customTag = "custom";
    public static String purchaseTag = "storePurchase";

    private String title;
    private String description;
    private String price;
    private String sku;
    private boolean isTestSku;
    private boolean owned;

    public ProductInfo(String skuToSearch) {
        if (!this.applyTestSku(skuToSearch)) {
            this.loadSku(skuToSearch);
        }
    }

    private boolean applyTestSku(String skuToSearch) {
        // check for test sku
        this.isTestSku = skuToSearch.startsWith("android.test");
        if (this.isTestSku) {
            this.title = "This is a test...";
            this.description = String.format("test inapp purchase with sku = %s", skuToSearch);
            // Fixed values, so a test SKU always shows as unowned at $0.99.
            this.price = "$0.99";
            this.sku = skuToSearch;
            this.owned = false;
        }
        return this.isTestSku;
    }

    private void loadSku(String skuToSearch) {
        StoreHelper helper = FeatureManager.getInstance().getBillingHelper();
        SkuDetails skuDetails = helper.getSkuDetails(skuToSearch);
        // Without details for the SKU, title, description, price and sku stay null and owned stays
        // false.
        if (skuDetails != null) {
            this.title = skuDetails.getTitle();
            this.description = skuDetails.getDescription();
            this.price = skuDetails.getPrice();
            this.sku = helper.resolveSku(skuToSearch);

            // Ownership is checked against the SKU the helper resolved, not the one searched for.
            this.owned = helper.isOwned(this.sku);
            FeatureManager.getInstance();
            // For the ".prod.essentialspack" SKU, the FeatureManager flag replaces the helper's
            // answer.
            if (".prod.essentialspack".equals(skuToSearch)) {
                this.owned = FeatureManager.getInstance().isEssentialsPackPurchased();
            }
        }
    }

    public String getTitle() {
        return this.title;
    }

    public String getDescription() {
        return this.description;
    }

    public String getPrice() {
        return this.price;
    }

    public boolean isOwned() {
        return this.owned;
    }
}
