// Stand-in for the Play billing client's purchase (not served): an owned product of a type (in-app or subscription).
package unnamed;

public class Purchase {
    private final String itemType;
    private final String sku;

    public Purchase(String itemType, String sku) {
        this.itemType = itemType;
        this.sku = sku;
    }

    public String getItemType() {
        return itemType;
    }

    public String getSku() {
        return sku;
    }
}
