/*
 * Store screen built as a ViewPager of product pages, one StoreProductFragment per SKU, with a row
 * of indicator dots kept in step and a Restore button in the header. onActivityCreated filters the
 * configured SKUs to essentials-pack ones, attaches the adapter and calls loadProducts.
 * loadProducts picks the first page, sizes the page cache, builds the dots and shows the page.
 * PurchaseObserver results arrive in onSuccess or onFailure. Both dismiss the progress dialog set
 * by StoreActionClickListener, and onSuccess refreshes every page already created.
 */
package com.valteno.android.whitelabel.store;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valteno.android.whitelabel.gui.WHTHeaderBar;
import com.valteno.android.whitelabel.managers.FeatureManager;
import com.wvue.android.hurricane.R;

import java.lang.ref.WeakReference;
import java.util.List;

import unnamed.AppConfig;
import unnamed.BaseMediaFragment;
import unnamed.BillingResult;
import unnamed.EventLog;
import unnamed.PurchaseObserver;
import unnamed.StoreHelper;

public class WHTStoreFragment extends BaseMediaFragment
        implements ViewPager.OnPageChangeListener, PurchaseObserver.PurchaseListener {
    /**
     * Marker for "no page chosen". showPage ignores it, and indexOfSku never returns it.
     */
    static private int NO_POSITION = -1;

    /**
     * Null until a purchase click sets it; onSuccess and onFailure dismiss it.
     */
    ProgressDialog progressDialog;

    // view pager and indicator
    private ViewPager pager;
    /**
     * Index shared by dots and pager; reset to NO_POSITION in onActivityCreated before
     * loadProducts chooses a page.
     */
    private int currentPage = 0;
    private StorePagerAdapter pagerAdapter;
    /**
     * Page cache parallel to productIds, filled lazily by StorePagerAdapter.getItem.
     */
    private Fragment[] fragments;
    private LinearLayout dotContainer;
    private ImageView[] dots;

    // purchase observer
    private PurchaseObserver purchaseHelper;

    // product list and map to paging dots
    private List<String> productIds;

    /**
     * LIFECYCLE
     **/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_store, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View rootView = getView();

        initViews(rootView);

        addRestoreButton(rootView);

        currentPage = WHTStoreFragment.NO_POSITION;
        productIds = AppConfig.getInstance().getLocationKeys();
        // Must run before the adapter and dots are built, because page count and indexes come from
        // productIds.
        removeUnavailableSkus();

        pager = (ViewPager) rootView.findViewById(R.id.pager);
        pagerAdapter = new StorePagerAdapter(this,
                getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        loadProducts();
    }

    private void initViews(View containerView) {
    }

    /**
     * The button is built in code with a 5 px right margin, placed in the header and wired to
     * RestoreClickListener.
     */
    private void addRestoreButton(View view) {
        Button restoreButton = new Button(getActivity());
        restoreButton.setText("Restore");
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        lp.rightMargin = 5;
        restoreButton.setLayoutParams(lp);
        addToHeader(restoreButton);

        restoreButton.setOnClickListener(new RestoreClickListener(this));
    }

    private void addToHeader(Button button) {
        // The hosting activity must implement HeaderBarProvider, as WHTStoreActivity does.
        // clearItems below replaces earlier header items, so a repeated call does not stack
        // buttons.
        WHTHeaderBar.HeaderBarProvider headerProvider = (WHTHeaderBar.HeaderBarProvider) getActivity();
        if (headerProvider != null) {
            WHTHeaderBar headerBar = headerProvider.getHeaderBar();
            if (headerBar != null) {
                headerBar.clearItems();
                headerBar.setTitle("Store");
                headerBar.addItem(button);
            }
        }
    }

    @Override
    public String getMediaKey() {
        return "Store";
    }

    /**
     * Linear search. An unknown SKU returns 0, not NO_POSITION, so it falls back to the first
     * page. Example: for ["a.essentialspack", "b.essentialspack"], "b.essentialspack" gives 1 and
     * "x" gives 0.
     */
    final int indexOfSku(String sku) {
        for (int n = 0; n < productIds.size(); ++n) {
            if (productIds.get(n).equals(sku)) {
                return n;
            }
        }
        return 0;
    }

    /**
     * Creates one dot per product, tagged with its index for DotClickListener, with the selected
     * image on currentPage. removeAllViews keeps a rebuild from duplicating dots. The adapter is
     * notified so the pager picks up the count.
     */
    private void buildPageDots() {
        dots = new ImageView[productIds.size()];

        dotContainer = (LinearLayout) getView().findViewById(R.id.pagerBar);
        dotContainer.removeAllViews();

        for (int n = 0; n < productIds.size(); ++n) {
            dots[n] = new ImageView(getActivity());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            dots[n].setLayoutParams(lp);
            dots[n].setPadding(10, 8, 10, 8);
            if (n == currentPage) {
                dots[n].setImageResource(com.valteno.android.whitelabel.R.drawable.store_pager_radiobutton_selected);
            }
            else {
                dots[n].setImageResource(com.valteno.android.whitelabel.R.drawable.store_pager_radiobutton);
            }
            dots[n].setClickable(true);
            dots[n].setTag(n);
            dots[n].setOnClickListener(dotClickListener);
            dotContainer.addView(dots[n]);
        }
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Both currentPage and n must be valid dot indexes. The old dot is reset before the new one is
     * marked.
     */
    private void selectDot(int n) {
        dots[currentPage].setImageResource(com.valteno.android.whitelabel.R.drawable.store_pager_radiobutton);
        currentPage = n;
        dots[currentPage].setImageResource(com.valteno.android.whitelabel.R.drawable.store_pager_radiobutton_selected);
    }

    /**
     * Updates the indicator, then the pager. A page change there calls onPageSelected, which
     * selects the same dot again.
     */
    void showPage(int n) {
        if (n != WHTStoreFragment.NO_POSITION) {
            selectDot(n);
            pager.setCurrentItem(n);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Keeps the dots in step when the user swipes.
     */
    @Override
    public void onPageSelected(int position) {
        selectDot(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Static and holding the store fragment weakly, so the adapter does not keep it alive. Once it
     * is gone the count is 0 and getItem returns null.
     */
    private static class StorePagerAdapter extends FragmentPagerAdapter {
        private WeakReference<WHTStoreFragment> fragmentRef;

        public StorePagerAdapter(WHTStoreFragment fragment, FragmentManager fm) {
            super(fm);
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public int getCount() {
            int result = 0;

            WHTStoreFragment fragment = fragmentRef.get();
            if (fragment != null) {
                if (fragment.productIds != null) {
                    result = fragment.productIds.size();
                }
            }
            return result;
        }

        @Override
        public Fragment getItem(int n) {
            Fragment result = null;

            WHTStoreFragment fragment = fragmentRef.get();
            if (fragment != null) {
                // Each page fragment is created once and cached in fragments[n], so the array must
                // already match productIds in size.
                String sku = fragment.productIds.get(n);

                if (fragment.fragments[n] == null) {
                    Fragment fragmentItem = fragment.createProductFragment(sku);
                    fragment.fragments[n] = fragmentItem;
                }
                result = fragment.fragments[n];
            }
            return result;
        }
    }

    /**
     * One listener shared by every page's buy button, created when this fragment is constructed.
     */
    private View.OnClickListener itemClickListener = new StoreActionClickListener(this);

    /**
     * The arguments carry the id so the page can restore it. updateProduct before the view exists
     * only stores the id.
     */
    private Fragment createProductFragment(String sku) {
        Bundle sendArgs = new Bundle();
        sendArgs.putString("productId", sku);

        StoreProductFragment productFragment = new StoreProductFragment();
        productFragment.setArguments(sendArgs);
        productFragment.setClickListener(itemClickListener);
        productFragment.updateProduct(sku);
        return productFragment;
    }

    /**
     * Keeps only SKUs containing "essentialspack", changing productIds in place. Walking backwards
     * means a removal never shifts an unvisited index. Example: [a, b.essentialspack, c] removes
     * c, keeps b.essentialspack, removes a.
     */
    private void removeUnavailableSkus() {
        for (int n = productIds.size() - 1; n >= 0; n--) {
            String sku = productIds.get(n);
            if (!sku.contains("essentialspack")) {
                productIds.remove(n);
            }
        }
    }

    private void loadProducts() {
        // store product fragments and create view pager
        StoreHelper helper = FeatureManager.getInstance().getBillingHelper();
        // Registers this fragment as the listener for purchase results.
        purchaseHelper = new PurchaseObserver(helper, this);

        Bundle args = getArguments();
        if (args != null) {
            String sku = args.getString("initialSku");
            if (sku != null) {
                currentPage = indexOfSku(sku);
            }
        }
        // With no products, currentPage stays NO_POSITION and showPage below does nothing.
        if (currentPage == WHTStoreFragment.NO_POSITION && productIds.size() > 0) {
            currentPage = 0;
        }

        // Sized before buildPageDots notifies the adapter, because getItem indexes into it.
        fragments = new Fragment[productIds.size()];
        buildPageDots();
        showPage(currentPage);

        // Called directly so the first load dismisses any dialog and refreshes pages already
        // created, the same as a purchase result.
        this.onSuccess();
    }

    /**
     * Rebuilding each created page's ProductInfo updates price and "Purchased" labels. Pages
     * created later read fresh data on their own.
     */
    @Override
    public void onSuccess() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        for (int n = 0; n < productIds.size(); ++n) {
            if (fragments[n] != null) {
                StoreProductFragment productFragment = (StoreProductFragment)fragments[n];
                String sku = productIds.get(n);
                productFragment.updateProduct(sku);
            }
        }
    }

    /**
     * The passed result is not read. The billing helper's last result message is logged if
     * present, and pages are not refreshed.
     */
    @Override
    public void onFailure(BillingResult result) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        StoreHelper helper = FeatureManager.getInstance().getBillingHelper();
        if (helper != null) {
            BillingResult btr = helper.getLastResult();
            if (btr != null) {
                String message = btr.getMessage();
                if (message != null) {
                    EventLog.log(message);
                }
            }
        }
    }

    /**
     * Set when the fragment is constructed, so it is ready before buildPageDots attaches it to
     * the dots.
     */
    View.OnClickListener dotClickListener = new DotClickListener(this);
}
