/*
 * Builds a tab bar from section 0 of the interface's sections, one tab per item, and shows the
 * chosen item's fragment in the tab content area, hiding the previous one with a left or right
 * slide. Tabs are built only once both the view and the sections exist, whether onActivityCreated
 * or onDataChanged arrives last. Clicks, location selections and configuration reloads reach it
 * through small helper classes that call back into selectTab, onLocationSelected and the fragments
 * map; the two observers are added on resume and deleted on pause. selectedIndex marks the
 * location tab, whose title shows the selected location's name and which push alerts switch to,
 * while currentIndex is the tab on screen.
 */
package com.valteno.android.whitelabel.interfaces;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valteno.android.common.location.LocationManager;
import com.valteno.android.common.location.WDTLocation;
import com.valteno.android.pushlib.WDTPushAlert;
import com.valteno.android.whitelabel.fragments.location.WHTLocationFragment;
import com.valteno.android.whitelabel.gui.AppToolbar;
import com.wvue.android.hurricane.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observer;

import unnamed.AlertUtil;
import unnamed.AppConfig;
import unnamed.BaseMediaFragment;
import unnamed.InterfaceFragment;
import unnamed.InterfaceSections;
import unnamed.ResourceCache;
import unnamed.ThreadUtil;

/**
 * Interface for controlling the app via Tabs.
 */
public class WHTTabInterface extends InterfaceFragment {

    private LinearLayout tabBarLayout;
    /**
     * Keyed by tab position within section 0. Package-private so TabReloadObserver can remove
     * these fragments before the interface is rebuilt.
     */
    HashMap<Integer, BaseMediaFragment> fragments;
    /**
     * One holder per tab in position order, rebuilt together with fragments, so a position from
     * either reaches the same tab's views.
     */
    private ArrayList<TabHolder> tabHolders;
    private int normalTextColor;
    private int selectedTextColor;
    /**
     * Position of the location item, set in setupTab; -1 when section 0 has none, which turns off
     * location text, the deferred update and push alert switching. If several items are location
     * items, the last one wins.
     */
    private int selectedIndex = -1;
    /**
     * Tab on screen; -1 until the first showTab, so the first tab appears without animation and
     * nothing is hidden.
     */
    private int currentIndex = -1;

    /**
     * Views and icon ids for one tab; imageView, badgeView and both icon ids stay null or 0 when
     * the tab's image name resolves to no drawable.
     */
    private static class TabHolder {
        View container;
        ImageView imageView;
        TextView titleView;
        TextView badgeView;
        int iconRes;
        int selectedIconRes;

        /**
         * Zero hides the badge and any other count, negative included, is shown as its number;
         * tabs without an image have no badge view and ignore the call.
         */
        public void setBadgeCount(int count) {
            if (this.badgeView == null) {
                return;
            }
            if (count == 0) {
                this.badgeView.setVisibility(View.GONE);
            } else {
                this.badgeView.setVisibility(View.VISIBLE);
                this.badgeView.setText(String.valueOf(count));
            }
        }
    }

    /**
     * Each helper keeps this interface and calls back into it; made once per fragment so the same
     * instances are added on resume and deleted on pause.
     */
    private Observer locationObserver = new TabLocationObserver(this);
    private Observer reloadObserver = new TabReloadObserver(this);
    private OnClickListener tabClickListener = new TabClickListener(this);

    //region Lifecycle

    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tab, container, false);

        // Read once per view; showTab and selectTab tint the titles and icons with these two
        // colors.
        this.normalTextColor = getResources().getColor(R.color.tabbarTextNormalColor);
        this.selectedTextColor = getResources().getColor(R.color.tabbarTextSelectedColor);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both this and onDataChanged use the same readiness check, so tabs get built by whichever
        // of the two comes last.
        refreshIfReady();
    }

    @Override
    public void onDataChanged(InterfaceSections newData) {
        refreshIfReady();
    }

    /**
     * Does nothing while the view or the sections are still null; the later of the two calls then
     * builds the tabs.
     */
    private void refreshIfReady() {
        View view = getView();
        InterfaceSections readerSettings = super.getSections();
        if (view != null && readerSettings != null) {
            buildTabs();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LocationManager.getInstance().addObserver(locationObserver);
        registerReloadObserver();
    }

    /**
     * Added on every resume, after the main activity's reload observer, so AppConfig notifies it
     * first; removed on pause, so an interface that is gone is never called.
     */
    private void registerReloadObserver() {
        AppConfig cm = AppConfig.getInstance();
        cm.addObserver(reloadObserver);
    }

    @Override
    public void onPause() {
        super.onPause();
        LocationManager.getInstance().deleteObserver(locationObserver);
        AppConfig.getInstance().deleteObserver(reloadObserver);
    }

    //endregion

    @Override
    public void onTabSelected(int index) {
        selectTab(index);
    }

    /**
     * Replaces fragments and tabHolders with new ones for section 0 and adds one tab view per
     * item, then shows tab 0 and names the location tab.
     */
    final void buildTabs() {
        tabBarLayout = (LinearLayout) getView().findViewById(R.id.tabBar);
        fragments = new HashMap<Integer, BaseMediaFragment>();
        tabHolders = new ArrayList<TabHolder>();
        InterfaceSections section = getSections();
        int count = section.getItemCount(0);
        for (int i = 0; i < count; ++i) {
            BaseMediaFragment fragment = section.getContent(0, i);
            fragments.put(i, fragment);

            TabHolder holder = new TabHolder();
            tabHolders.add(holder);
            setupTab(i, fragment, holder);
        }
        selectTab(0);
        updateLocationText();
    }

    /**
     * Writes the selected location's name into the location tab's title; the title keeps its item
     * label when there is no location tab or no location is selected.
     */
    public void updateLocationText() {
        WDTLocation selected = null;
        if (selectedIndex == -1) {
            return;
        }
        if (tabHolders.get(selectedIndex) == null || tabHolders.get(selectedIndex).titleView == null) {
            return;
        }
        if ((selected = LocationManager.getInstance().getSelected()) != null) {
            tabHolders.get(selectedIndex).titleView.setText(selected.getName());
        }
    }

    private void setupTab(int i, BaseMediaFragment fragment, TabHolder holder) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        FrameLayout container = (FrameLayout) inflater.inflate(R.layout.include_tab, null);
        // The id is the tab's position, which TabClickListener reads back on click.
        container.setId(i);
        container.setOnClickListener(tabClickListener);

        String label = fragment.getTitle();
        String imageName = fragment.getImage();
        if (getSections().isLocationItem(0, i)) {
            this.selectedIndex = i;
        }
        int imageResId = ResourceCache.getResourceId(imageName, "drawable");
        // The selected icon is the image name plus "_selected"; for example an image named radar
        // looks up drawables radar and radar_selected. A 0 id for the base image leaves the tab
        // with no icon and no badge.
        int imageResIdSelected = ResourceCache.getResourceId(imageName + "_selected", "drawable");
        if (imageResId != 0) {
            holder.iconRes = imageResId;
            holder.selectedIconRes = imageResIdSelected;
            ImageView imageView = (ImageView) container.findViewById(R.id.tabImage);
            // Icons start white and are retinted to the normal or selected color once the tab is
            // shown or left.
            imageView.setColorFilter(Color.WHITE);
            holder.imageView = imageView;
            holder.badgeView = (TextView) container.findViewById(R.id.tabBadgeCount);
            holder.imageView.setImageResource(holder.iconRes);
        }
        TextView textView = (TextView) container.findViewById(R.id.tabTitle);
        textView.setText(label);
        holder.titleView = textView;
        holder.container = container;
        tabBarLayout.addView(container);
        // Layout params exist only after addView; weight 1 gives every tab an equal share of the
        // bar.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)container.getLayoutParams();
        params.weight = 1;
    }

    /**
     * Moving to a lower position slides in from the left, to a higher one from the right; going
     * from tab 2 to tab 0 uses transition_from_left. In the same transaction the old tab's title
     * and icon revert to normal and its fragment is hidden and marked not visible to the user.
     */
    private void showTab(int i) {
        FragmentActivity activity = getActivity();
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The first tab shown gets no animation, since there is nothing to slide away.
        if (currentIndex != -1) {
            if (currentIndex > i) {
                transaction.setCustomAnimations(R.anim.transition_from_left, R.anim.transition_to_right);
            } else {
                transaction.setCustomAnimations(R.anim.transition_from_right, R.anim.transition_to_left);
            }
        }
        BaseMediaFragment fragment = fragments.get(i);
        AlertUtil.showFragment(transaction, activity, fragment, fragment.getTag(), R.id.tabContentLayout);
        if (currentIndex != -1) {
            TabHolder currentTab = tabHolders.get(currentIndex);
            if (currentTab.titleView != null) {
                currentTab.titleView.setTextColor(normalTextColor);
            }
            if (currentTab.imageView != null) {
                currentTab.imageView.setColorFilter(normalTextColor);
                currentTab.imageView.setImageResource(currentTab.iconRes);
            }
            transaction.hide(fragments.get(currentIndex));
            fragments.get(currentIndex).setUserVisibleHint(false);
        }
        transaction.commit();
    }

    final void selectTab(int i) {
        if (currentIndex != i) {
            // showTab must run before currentIndex changes, because it uses the old value to
            // choose the animation and reset the old tab.
            showTab(i);
            currentIndex = i;
            TabHolder tab = tabHolders.get(currentIndex);
            if (tab.selectedIconRes != 0) {
                tab.imageView.setImageResource(tabHolders.get(currentIndex).selectedIconRes);
            }
            if (tab.imageView != null) {
                tab.imageView.setColorFilter(selectedTextColor);
            }
            if (tab.titleView != null) {
                tab.titleView.setTextColor(selectedTextColor);
            }
            // Only the location tab schedules the deferred update.
            if (isCurrentIndexSelected()) {
                ThreadUtil.postDelayed(new TabDeferredRunnable(this), 500);
            }
        }
    }

    final void onDeferredUpdate() {
    }

    private boolean isCurrentIndexSelected() {
        return currentIndex == selectedIndex;
    }


    @Override
    public void onPushAlert(WDTPushAlert alert, WDTLocation location) {
        // Push alerts switch to the location tab, if there is one. Only WWA alerts are forwarded,
        // and the fragment is cast to WHTLocationFragment.
        if (selectedIndex != -1) {
            selectTab(selectedIndex);
            if (alert.getAlertType() == WDTPushAlert.AlertType.WWA) {
                ((WHTLocationFragment) fragments.get(selectedIndex)).onPushAlert(alert, location);
            }
        }
    }

    @Override
    public void updateBadge(BaseMediaFragment fragment, int numNewAlerts) {
        // The tab is found through the toolbar's index field, which must be a valid position in
        // tabHolders.
        AppToolbar toolbar = fragment.getToolbar();
        TabHolder holder = tabHolders.get(toolbar.index);
        if (holder != null) {
            holder.setBadgeCount(numNewAlerts);
        }
    }

    @Override
    public boolean isTabMode() {
        return true;
    }

    @Override
    public void fadeOutView(View view) {
        AnimationSet alphaOut = (AnimationSet) AnimationUtils.loadAnimation(getActivity(), R.anim.fadeout_image);
        // setFillAfter keeps the last frame, so a faded-out view stays faded once the animation
        // ends.
        alphaOut.setFillAfter(true);
        view.setAnimation(alphaOut);
        alphaOut.start();
    }

    @Override
    public void fadeInView(View view) {
        AnimationSet alphaIn = (AnimationSet) AnimationUtils.loadAnimation(getActivity(), R.anim.fadein_image);
        // Same as fadeOutView but with the fade-in animation, keeping the view at its final state.
        alphaIn.setFillAfter(true);
        view.setAnimation(alphaIn);
        alphaIn.start();
    }

    /**
     * The argument is not used; the title is read again from the location manager.
     */
    void onLocationSelected(WDTLocation location) {
        updateLocationText();
    }
}
