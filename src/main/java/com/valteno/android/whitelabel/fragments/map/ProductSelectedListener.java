/*
 * Handles an overlay product chosen in the overlays panel. Logs a productChanged event, stores the
 * product on the fragment, and updates the legend and the layers button before refreshing
 * overlays.
 */
package com.valteno.android.whitelabel.fragments.map;

import com.google.gson.JsonObject;
import unnamed.AppLogger;

class ProductSelectedListener implements WHTWeatherOverlaysPanel.OnOverlayChangedListener {
    final WHTMapFragment fragment;

    ProductSelectedListener(WHTMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onOverlayChanged(String productId) {
        JsonObject tupule = new JsonObject();
        tupule.addProperty("$mapProductId", productId);
        this.fragment.trackEventWithData("productChanged", tupule);
        String oldLayer = this.fragment.overlayProduct;
        this.fragment.overlayProduct = productId;
        AppLogger.debug("Map: " + this.fragment.overlayProduct);
        this.fragment.updateLegend(productId);
        this.fragment.toggleLegend();
        this.fragment.layersButton.setPressed(false);
        // Overlays are refreshed only when the product differs from the previous one, so picking
        // the same product again does not reload them.
        if (!this.fragment.overlayProduct.equals(oldLayer)) {
            this.fragment.refreshOverlays();
        }
        // Only the wxopshazards product keeps operational overlays; any other product clears them.
        if (this.fragment.overlayProduct.equals("wxopshazards")) {
            this.fragment.updateOpsOverlays();
        } else {
            this.fragment.clearOverlays();
        }
    }
}
