/*
 * Keeps sku details keyed by product id and purchases keyed by sku, in two HashMaps. Adds keep the
 * first entry stored for a key, so a later entry with the same key is ignored rather than
 * replacing it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the sku details and purchases known to the store.
 */
public class StoreInventory {
	private Map<String, SkuDetails> skuDetailsById;
	private Map<String, Purchase> purchasesBySku;

	StoreInventory() {
		AppLogger.debug("constructing new WDTStoreInventory");
		this.skuDetailsById = new HashMap<String, SkuDetails>();
		this.purchasesBySku = new HashMap<String, Purchase>();
	}

	public SkuDetails getSkuDetails(String skuId) {
		AppLogger.debug("getSkuDetails - " + skuId + ", size: " + skuDetailsById.size());
		return this.skuDetailsById.get(skuId);
	}

	public boolean hasPurchase(String sku) {
		return this.purchasesBySku.containsKey(sku);
	}

	public boolean hasSkuDetails(String sku) {
		return this.skuDetailsById.containsKey(sku);
	}

	/**
	 * Scans every stored purchase linearly. The order of the result follows HashMap iteration,
	 * which is unspecified. Each stored purchase needs a non-null item type, because equals is
	 * called on it.
	 */
	List<String> getPurchaseSkusOfType(String itemType) {
		List<String> skus = new ArrayList<String>();
		for (Purchase p : this.purchasesBySku.values()) {
			if (p.getItemType().equals(itemType)) {
				skus.add(p.getSku());
			}
		}
		return skus;
	}

	List<Purchase> getAllPurchases() {
		// Returns a new list, so callers can change it without changing the map.
		return new ArrayList<Purchase>(this.purchasesBySku.values());
	}

	void addSkuDetails(SkuDetails details) {
		// With duplicate product ids, the first details object stays and later ones are dropped
		// without a log line.
		if (!hasSkuDetails(details.getProductId())) {
			AppLogger.debug("addSkuDetails - " + details.getProductId());
			this.skuDetailsById.put(details.getProductId(), details);

		}
	}

	void addPurchase(Purchase p) {
		if (!hasPurchase(p.getSku())) {
			AppLogger.debug("addPurchase - " + p.getSku());
			this.purchasesBySku.put(p.getSku(), p);
		}
	}
}
