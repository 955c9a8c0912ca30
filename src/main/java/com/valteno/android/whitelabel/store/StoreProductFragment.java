/*
 * One product page in the store pager. It keeps a product id, and once both the id and the
 * inflated view exist it fills title, description and buy button from a freshly built ProductInfo.
 * The id arrives through arguments in onCreate or through updateProduct. WHTStoreFragment calls
 * updateProduct on creation and after each purchase result.
 */
package com.valteno.android.whitelabel.store;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.wvue.android.hurricane.R;

/**
 * A fragment representing a single store product page.
 */
public class StoreProductFragment extends Fragment {
    // product info
    private String productId;
    private View view;
    private TextView titleView;
    private TextView descriptionView;
    private Button buyButton;
    private ProductInfo productInfo;

    // click listener for the buy button
    private View.OnClickListener clickListener;
    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // pull productId from args
        Bundle bundle = this.getArguments();
        // Reading the id from arguments lets a page recreated by the fragment manager still know
        // its product. getArguments must not return null here.
        String productId = bundle.getString("productId");
        if (productId != null) {
            this.setProductId(productId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // refreshContent needs this view, so an id set earlier by updateProduct is only shown from
        // this point on.
        this.view = inflater.inflate(R.layout.store_page_item, container, false);
        this.refreshContent();
        return this.view;
    }

    public void updateProduct(String productId) {
        this.setProductId(productId);
        this.refreshContent();
    }

    private void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * A new ProductInfo is built on every refresh, so ownership and price changes show up. Before
     * the view exists, or without an id, nothing happens.
     */
    public void refreshContent() {
        if (this.view != null && this.productId != null) {
            this.productInfo = new ProductInfo(this.productId);
            this.titleView = (TextView) this.view.findViewById(R.id.productTitle);
            this.descriptionView = (TextView) this.view.findViewById(R.id.productDescription);

            this.titleView.setText(this.productInfo.getTitle());
            this.descriptionView.setText(this.productInfo.getDescription());

            this.bindBuyButton();
        }
    }

    /**
     * Owned products show "Purchased" and are made non-clickable. Others show the price and get
     * the tag "storePurchase:<id>" plus the shared listener, which StoreActionClickListener
     * parses.
     */
    private void bindBuyButton() {
        this.buyButton = (Button) this.view.findViewById(R.id.productBuyButton);

        String buttonTitle = "Purchased";
        if (!this.productInfo.isOwned()) {
            buttonTitle = this.productInfo.getPrice();
        }

        this.buyButton.setText(buttonTitle);
        if (this.productInfo.isOwned()) {
            this.buyButton.setClickable(false);
        }
        else {
            this.buyButton.setTag(ProductInfo.purchaseTag + ":" + this.productId);
            this.buyButton.setOnClickListener(clickListener);
        }
    }
}
