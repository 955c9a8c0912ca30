/*
 * Reads the configured pages and turns each page item whose "class" value names a fragment into a
 * fragment instance created by name. Each fragment gets per-type override config, the interface
 * fragment as its data listener, and a toolbar holding its page and position. The manager then
 * serves these groups through bounds-checked section accessors that return 0, null or "" instead
 * of throwing. attach creates the app-specific interface fragment, builds the manager around it,
 * and adds the fragment to the rootInterface container before returning.
 */
package com.valteno.android.whitelabel.managers;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.valteno.android.whitelabel.gui.AppToolbar;
import com.wvue.android.hurricane.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.AlertUtil;
import unnamed.AppConfig;
import unnamed.BaseMediaFragment;
import unnamed.EqualityUtil;
import unnamed.InterfaceController;
import unnamed.InterfaceFragment;
import unnamed.ParamMap;
import unnamed.InterfaceSections;
import unnamed.ResourceCache;
import unnamed.StringUtils;

/**
 * Builds one fragment group per configured page and serves the groups as InterfaceSections. Group
 * indexes match page indexes.
 */
public final class InterfaceManager implements InterfaceSections, InterfaceController {
    private InterfaceFragment interfaceFragment;
    private Activity activity;

    private List<BaseMediaFragment> fragments;
    private List<List<BaseMediaFragment>> fragmentGroups;

    /**
     * The layout name is built from the lowercased app key; for example, app key "Storm" gives
     * "activity_storm", which is then looked up as a layout resource.
     */
    public static int getLayoutResId() {
        // activity_key
        String layoutName = String.format("activity_%s", AppConfig.getInstance().getAppKey().toLowerCase());
        return ResourceCache.getResourceId(layoutName, "layout");
    }

    /**
     * Fragments are built right away and wired to the given interface fragment, so that fragment
     * must exist before construction.
     */
    public InterfaceManager(Activity activity, InterfaceFragment interfaceFragment) {
        this.activity = activity;
        this.interfaceFragment = interfaceFragment;
        buildFragments();
    }

    private void buildFragments() {
        List<Object> pages = AppConfig.getInstance().getPages();
        ParamMap overrides = AppConfig.getInstance().getConfig();

        List<BaseMediaFragment> media = new ArrayList<>();
        // One group is added for every page, even when it ends up empty, so group indexes stay
        // equal to page indexes.
        List<List<BaseMediaFragment>> groups = new ArrayList<>(pages.size());

        for (int i = 0; i < pages.size(); ++i) {
            ParamMap item = AppConfig.getInstance().getPage(i);
            // Every page is expected to carry an "items" list of maps, because its size and
            // elements are read without a check.
            ArrayList<Map<String, Object>> pageItems = (ArrayList<Map<String, Object>>) item.getList("items");

            List<BaseMediaFragment> groupMedia = new ArrayList<>(pageItems.size());
            for (int n = 0; n < pageItems.size(); ++n) {
                Map<String, Object> data = pageItems.get(n);
                // Items without a non-blank "class" are skipped. For example, class "Radar"
                // becomes "WHTRadarFragment", and a null result from newInstance also skips the
                // item.
                String mediaType = data.containsKey("class") ? data.get("class").toString() : null;
                String mediaName = StringUtils.isNotBlank(mediaType) ?
                        String.format("WHT%sFragment", mediaType) : null;
                if (StringUtils.isNotBlank(mediaName)) {
                    BaseMediaFragment fragment = (BaseMediaFragment) EqualityUtil.newInstance(mediaName);
                    if (fragment != null) {
                        ParamMap fragData = new ParamMap(data);
                        // Config keyed by the media type can replace the item's own map; see
                        // resolveOverrides.
                        fragData = resolveOverrides(fragData, overrides, mediaType);
                        fragment.setMediaConfig(fragData);
                        fragment.setDataListener(this.interfaceFragment);
                        // The fragment's position in its group, which skipped items don't count.
                        fragment.setToolbar(new AppToolbar(i, groupMedia.size()));
                        groupMedia.add(fragment);
                        media.add(fragment);
                    }
                }
            }
            groups.add(groupMedia);
        }
        fragments = media;
        fragmentGroups = groups;
    }

    /**
     * When the config has params under the media type name, the item's data is copied into that
     * override map with copyFrom and the override map is returned. Otherwise the item's own map is
     * returned unchanged, and a null overrides map counts as no override.
     */
    private ParamMap resolveOverrides(ParamMap map, ParamMap overrides, String mediaType) {
        boolean applied = false;
        ParamMap found = overrides != null ? overrides.getParams(mediaType) : null;
        if (found != null) {
            applied = true;
            found.copyFrom(map);
        }
        return applied ? found : map;
    }

    public InterfaceFragment getInterfaceFragment() {
        return interfaceFragment;
    }

    /**
     * Returns the list it is given; getItemCount and getContent both read groups through this
     * method.
     */
    List<BaseMediaFragment> filterFragments(List<BaseMediaFragment> medias) {
        return medias;
    }

    @Override
    public int getSectionCount() {
        return fragmentGroups.size();
    }

    @Override
    public int getItemCount(int group) {
        int result = 0;
        // An out-of-range group gives 0 items instead of an exception.
        if (group >= 0 && group < fragmentGroups.size()) {
            List<BaseMediaFragment> filteredMedia = filterFragments(fragmentGroups.get(group));
            result = filteredMedia.size();
        }
        return result;
    }

    @Override
    public BaseMediaFragment getContent(int group, int child) {
        // Any negative index, a group out of range, or a child past the end of its group gives
        // null.
        BaseMediaFragment result = null;
        if (child >= 0 && group >= 0 && group < fragmentGroups.size()) {
            List<BaseMediaFragment> filteredMedia = filterFragments(fragmentGroups.get(group));
            if (child < filteredMedia.size()) {
                result = filteredMedia.get(child);
            }
        }
        return result;
    }

    @Override
    public String getSectionTitle(int group) {
        // Titles come from the page config, not from the fragments, and an out-of-range group
        // gives "".
        List<Object> groups = AppConfig.getInstance().getPages();
        return group >= 0 && group < groups.size() ? (String) AppConfig.getInstance().getPage(group).get("name") : "";
    }

    @Override
    public boolean isLocationSection(int group) {
        // A section counts as a location section when its first item's media key is "Location"; an
        // empty section gives false.
        return isLocationItem(group, 0);
    }

    @Override
    public boolean isLocationItem(int group, int child) {
        BaseMediaFragment data = getContent(group, child);
        return data != null && "Location".equals(data.getMediaKey());
    }

    // attach
    public static InterfaceManager attach(final FragmentActivity activity) {
        // For example, app key "storm" is capitalized to build "WHTStormInterface", which is
        // created by class name.
        String interfaceName = String.format("WHT%sInterface", StringUtils.capitalize(AppConfig.getInstance().getAppKey()));
        InterfaceFragment interfaceFragment = (InterfaceFragment) EqualityUtil.newInstance(interfaceName);

        InterfaceManager interfaceManager = new InterfaceManager(activity, interfaceFragment);

        FragmentTransaction trans = activity.getSupportFragmentManager().beginTransaction();
        trans.add(R.id.rootInterface, interfaceFragment);
        trans.commit();
        // Running pending transactions at once means the interface fragment is already added when
        // attach returns.
        activity.getSupportFragmentManager().executePendingTransactions();
        return interfaceManager;
    }

    // detach
    public void detach(final FragmentActivity activity) {
        // Removes whatever fragment sits in rootInterface; when none is found, nothing happens.
        Fragment fragment = AlertUtil.findFragmentById(activity, R.id.rootInterface);
        if (fragment != null) {
            FragmentTransaction trans = activity.getSupportFragmentManager().beginTransaction();
            trans.remove(fragment);
            trans.commit();
            activity.getSupportFragmentManager().executePendingTransactions();
        }
    }
}
