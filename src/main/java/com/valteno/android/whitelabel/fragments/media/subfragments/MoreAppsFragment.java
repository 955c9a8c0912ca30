/*
 * Lists other apps either as a list (ADAPTER) or as a row of one or two cards (CUSTOM_BLOCK).
 * bindItem supplies the AppItemsLoader, onResume loads it, and the refresh overrides start the
 * per-app downloads and build the views. Icons, screenshots and description text arrive in the
 * callback classes, which write into the three maps here and update any view already tagged with
 * the app's package id. Views built later read the same maps, so a result that arrives before its
 * view exists still shows on the next build. Tapping an item launches the app or opens its store
 * page.
 */
package com.valteno.android.whitelabel.fragments.media.subfragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valteno.android.whitelabel.application.WHTApplication;
import com.valteno.android.whitelabel.fragments.media.MediaSubFragment;
import com.wvue.android.hurricane.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AppItemsLoader;
import unnamed.AppItemsLoader.AppItem;
import unnamed.ImageUrlLoader;
import unnamed.HttpRequest;
import unnamed.AppLogger;
import unnamed.ScreenUtils;

public class MoreAppsFragment extends MediaSubFragment {

    private AppItemsLoader appList;
    /**
     * listView is set only by the ADAPTER layout and blockContainer only by CUSTOM_BLOCK; the
     * callbacks search whichever one is non-null.
     */
    ListView listView;

    LinearLayout blockContainer;

    HashMap<String, Bitmap> iconBitmaps;
    HashMap<String, Bitmap> screenshotBitmaps;
    HashMap<String, String> descriptions;

    ImageUrlLoader imageCache;

    private MoreAppsAdapter blogAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View returnView = null;

        // A new loader and empty maps on every view creation, so results kept from an earlier view
        // are dropped and fetched again.
        imageCache = new ImageUrlLoader("appicons");

        iconBitmaps = new HashMap<String, Bitmap>();
        screenshotBitmaps = new HashMap<String, Bitmap>();
        descriptions = new HashMap<String, String>();

        switch (getDisplayType()){

            case ADAPTER:
                returnView = inflater.inflate(R.layout.fragment_more_apps_details_list,
                        container, false);

                listView = setupListView(R.id.moreGreatAppsListView, returnView, appList);
                listView.setOnItemClickListener(gridItemClickListener);

                // When not loaded, the list is drawn without dividers.
                if(!isLoaded()) {
                    listView.setDividerHeight(0);
                }

                break;
            case CUSTOM_BLOCK:
                returnView = inflater.inflate(R.layout.fragment_more_apps_block, container, false);

                blockContainer = (LinearLayout) returnView.findViewById(R.id.mediaMoreAppsBlockContentLayout);

                break;
        }

        // A display type with no case above leaves returnView null.
        if(returnView == null){
            throw new RuntimeException("Layout not defined for WHTAppsFragment");
        }

        bindHeader(returnView);

        return returnView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // appList comes from bindItem, which must run before onResume.
        appList.load(true);
    }

    /**
     * Builds the adapter once, when the loader first has items; later calls only notify. The
     * adapter therefore keeps the list object it was created with and shows changes made to that
     * object. A null item list leaves the list without an adapter until a later call.
     */
    private void refreshAdapter(){

        if(blogAdapter == null) {
            ArrayList<AppItem> items = appList.getItems();

            if(items != null) {

                blogAdapter = new MoreAppsAdapter(this, R.layout.listitem_more_apps, items);
                listView.setAdapter(blogAdapter);
            }

        } else{
            blogAdapter.notifyDataSetChanged();
        }

    }


    @Override
    protected void refreshCustomBlockLayout(List<?> items) {
        // Nothing is drawn without an activity or with no items. Downloads start before the cards
        // exist; a result that arrives first is kept in its map and used when the cards are built.
        if(getActivity() == null || items == null || items.size() <= 0){
            return;
        }

        startDownloads();

        // Phones show one card and tablets two, capped by the item count. A tablet with 1 item
        // gets 1 card at weight 1.0; with 5 items it gets 2 cards at weight 0.5 each.
        int numItems = ScreenUtils.isNotTablet() ? 1 : 2;

        if(items.size() < numItems){
            numItems = items.size();
        }

        float weight = 1.0f / numItems;

        // All cards share this one LayoutParams object, since they all get the same weight.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = weight;

        // Cleared first, so a repeated refresh replaces the cards instead of adding more.
        blockContainer.removeAllViews();

        final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for(int i = 0; i < numItems; i++){
            final View currentLayout = inflater.inflate(R.layout.listitem_more_apps_block, blockContainer, false);
            currentLayout.setLayoutParams(layoutParams);

            final ImageView icon = (ImageView) currentLayout.findViewById(R.id.appIcon);
            final ImageView screenshot = (ImageView) currentLayout.findViewById(R.id.appImage);

            final TextView title = (TextView) currentLayout.findViewById(R.id.appName);

            final AppItem item = (AppItem) items.get(i);

            title.setText(item.name);

            // The tags let the icon and screenshot callbacks find these views. Bitmaps already
            // cached show at once; a missing one sets null until its callback fills it.
            icon.setTag("appicon_" + item.packageId);

            icon.setImageBitmap(iconBitmaps.get(item.packageId));
            screenshot.setTag("appscreenshot_" + item.packageId);
            screenshot.setImageBitmap(screenshotBitmaps.get(item.packageId));

            blockContainer.addView(currentLayout);
        }
    }


    @Override
    protected void refreshAdapterLayout(List<?> items) {
        // items must not be null here, because its size is read without a check.
        if(getActivity() == null){
            return;
        }

        // A single app is listed without a divider.
        if(items.size() == 1 && listView != null) {
            listView.setDividerHeight(0);
        }

        startDownloads();

        refreshAdapter();
    }

    /**
     * For every item, starts the icon load and then either the description text (when loaded) or
     * the screenshot. Each call requests all of these again, and getItems must not be null.
     */
    private void startDownloads() {
        for(AppItem appItem : appList.getItems()){
            AppLogger.debug("mDownloadIconAlreadyStarted");
            String urlFormat = "http://apps.example/clients/vendor/more_great_apps/%s/icon.png";
            String iconUrl = String.format(urlFormat, appItem.packageId);
            AppLogger.debug("cross app promortion: " + iconUrl);
            imageCache.loadImage(iconUrl, appItem.packageId, new AppIconCallback(this));

            // Details view loads the description text, the block view loads a screenshot
            if(isLoaded()) {
                AppLogger.debug("mTextDownloadAlreadyStarted");
                String descFormat = "http://apps.example/clients/vendor/more_great_apps/%s/desc.txt";
                String url = String.format(descFormat, appItem.packageId);

                HttpRequest httpRequest = new HttpRequest("GET", url);
                httpRequest.executeAsync(new AppDescriptionCallback(this, appItem));
            } else{
                String screenshotFormat = "http://apps.example/clients/vendor/more_great_apps/%s/screenshot.png";
                String screenshotUrl = String.format(screenshotFormat, appItem.packageId);
                AppLogger.debug("cross app promotion screenshot url: " + screenshotUrl);
                imageCache.loadImage(screenshotUrl, appItem.packageId, new AppScreenshotCallback(this));
            }
        }

    }

    @Override
    public void bindItem(Object feedConfig, String pageTitle, String imageUrl){
        appList = (AppItemsLoader) feedConfig;

        bindSection(pageTitle, imageUrl, appList);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onItemClicked(int position) {
        // position indexes the adapter's list, which is the loader's item list.
        AppItem moreAppItem = blogAdapter.getItem(position);
        AppLogger.debug("Appid: '" + moreAppItem.packageId + "'");
        Intent intent = null;

        // Installed apps are launched directly. Any other app, or one that can't be launched any
        // more, opens its store page.
        if(moreAppItem.installed) {
            PackageManager packageManager = WHTApplication.getInstance().getApplicationContext().getPackageManager();
            // This returns null when the package has no launchable activity, which sends control
            // to the store branch below.
            intent = packageManager.getLaunchIntentForPackage(moreAppItem.packageId);

        }
        if(intent == null) {
            Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + moreAppItem.packageId);
            intent = new Intent(Intent.ACTION_VIEW, uri);
        }

        startActivity(intent);
    }

    @Override
    public View.OnClickListener getClickListener() {
        return null;
    }

    /**
     * Row count and content go through a weakly held fragment; once the fragment is gone the list
     * is empty.
     */
    private static class MoreAppsAdapter extends ArrayAdapter<AppItem>  {

        private int layoutId = 0;

        private static class AppViewHolder{
            ImageView iconView;
            ImageView screenshotView;
            TextView titleView;
            TextView buttonView;
            TextView descView;
        }

        private LayoutInflater inflater;

        private WeakReference<MoreAppsFragment> fragmentRef;

        public MoreAppsAdapter(MoreAppsFragment fragment, int res, List<AppItem> items) {
            super(fragment.getActivity(), res, items);

            fragmentRef = new WeakReference<MoreAppsFragment>(fragment);

            inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            layoutId = res;
        }

        @Override
        public int getCount() {

            MoreAppsFragment fragment = fragmentRef.get();

            int count = 0;

            if(fragment == null){
                return 0;

            } else {
                count = super.getCount();

                // When not loaded, only the first app is listed.
                if(!fragment.isLoaded()){
                    if(count > 1){
                        count = 1;
                    }
                }
            }

            return count;
        }

        @Override
        public View getView(int position, View recycledView, ViewGroup parent) {

            AppViewHolder viewHolder;

            if (recycledView == null) {

                inflater.inflate(layoutId, parent, false);

                viewHolder = new AppViewHolder();

                recycledView = inflater.inflate(layoutId, parent, false);

                viewHolder.iconView = (ImageView) recycledView.findViewById(R.id.appIcon);
                viewHolder.screenshotView = (ImageView) recycledView.findViewById(R.id.appImage);

                viewHolder.titleView = (TextView) recycledView.findViewById(R.id.appName);
                viewHolder.buttonView = (TextView) recycledView.findViewById(R.id.appButton);
                viewHolder.descView = (TextView) recycledView.findViewById(R.id.appDescText);

                recycledView.setTag(viewHolder);

            } else {
                viewHolder = (AppViewHolder) recycledView.getTag();
            }

            AppItem currentAppItem = getItem(position);

            viewHolder.titleView.setText(currentAppItem.name);

            // installed picks the button text: Open or Buy.
            if(currentAppItem.installed){
                viewHolder.buttonView.setText("Open");
            } else{
                viewHolder.buttonView.setText("Buy");
            }

            MoreAppsFragment fragment = fragmentRef.get();

            if(fragment != null) {
                // The row's icon and text views are re-tagged with the current package id, so a
                // late callback for an app whose row was recycled no longer finds this row. The
                // maps' current values, possibly null, fill the row. List rows never show a
                // screenshot.
                viewHolder.iconView.setTag("appicon_" + currentAppItem.packageId);
                viewHolder.iconView.setImageBitmap(fragment.iconBitmaps.get(currentAppItem.packageId));
                viewHolder.iconView.setVisibility(View.VISIBLE);

                viewHolder.descView.setTag("apptext_" + currentAppItem.packageId);
                viewHolder.descView.setText(fragment.descriptions.get(currentAppItem.packageId));
                viewHolder.descView.setVisibility(View.VISIBLE);

                viewHolder.screenshotView.setVisibility(View.GONE);
            }

            return recycledView;
        }

    }
}
