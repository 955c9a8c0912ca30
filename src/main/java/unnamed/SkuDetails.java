package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an sku details in store inventory.
 */
public final class SkuDetails {
	private String productId;
	private String type;
	private String price;
	private String title;
	private String description;
	private String json;
	private String itemType;

	/**
	 * Initializes the details from item type and serialized string json
	 * formula. The jsonDetail is serialized of fields:
	 * <ul>
	 * <li>
	 * <strong>productId</strong></li>
	 * <li>
	 * <strong>type</strong></li>
	 * <li>
	 * <strong>price</strong></li>
	 * <li><strong>title</strong></li>
	 * <li>
	 * <strong>description</strong></li>
	 * </ul>
	 */
	public SkuDetails(String itemTypeId, String jsonDetail) {
		// itemType and json are set before parsing, so they are kept when the json does not parse;
		// the parsed fields then stay null.
		try {
			itemType = itemTypeId;
			json = jsonDetail;
			JSONObject o = new JSONObject(json);
			productId = o.optString("productId");
			type = o.optString("type");
			price = o.optString("price");
			title = o.optString("title");
			description = o.optString("description");
			// This strips the " (app name)" suffix from the title. For example, with the app name
			// "Radar", "Pro (Radar)" becomes "Pro".
			title = title.replace(String.format(" (%s)", AppConfig.getInstance().getAppName()), "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getProductId() {
		return productId;
	}

	public String getPrice() {
		return price;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	@Override
	public String toString() {
		return "SkuDetails:" + json;
	}
}
