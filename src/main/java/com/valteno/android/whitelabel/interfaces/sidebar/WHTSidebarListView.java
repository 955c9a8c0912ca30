/*
 * Builds and drives the sidebar navigation list. setSections turns InterfaceSections into a
 * SectionedAdapter in which each section pairs a SimpleAdapter of title maps with a parallel list
 * of SidebarEntry models. The adapter calls decorate, with this view as its decorator, to fill
 * each row, tag it with its position and attach the shared RowClickListener. A click updates
 * selectedView and selectedPosition, then selectRow reaches setContent, which hands the new and
 * previous fragments to the sidebar interface. setInterface must run before setSections, because
 * setContent and attachInterface dereference the weak reference it creates.
 */
package com.valteno.android.whitelabel.interfaces.sidebar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.valteno.android.common.location.LocationManager;
import com.valteno.android.common.location.WDTLocation;
import com.valteno.android.whitelabel.fragments.location.WHTLocationFragment;
import com.valteno.android.whitelabel.fragments.location.WHTLocationListFragment;
import com.valteno.android.whitelabel.fragments.media.MediaProvider;
import com.valteno.android.whitelabel.fragments.media.WHTMediaFragment;
import com.valteno.android.whitelabel.fragments.settings.WHTSettingsFragment;
import com.valteno.android.whitelabel.fragments.support.WHTSupportFragment;
import com.valteno.android.whitelabel.gui.WHTLocationAlertBadgeButton;
import com.valteno.android.whitelabel.managers.FeatureManager;
import com.wvue.android.hurricane.R;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import unnamed.BaseMediaFragment;
import unnamed.BitmapDecoder;
import unnamed.LocationPreferences;
import unnamed.ResourceCache;
import unnamed.SectionedAdapter;
import unnamed.InterfaceSections;
import unnamed.StringUtils;
import unnamed.ViewDecorator;
import unnamed.WeatherForecastFeed;
import unnamed.WeatherIcons;

@SuppressLint("ViewConstructor")
public class WHTSidebarListView extends ListView implements ViewDecorator {
    /**
     * Together with labelIds, this tells SimpleAdapter to put the "sidebarItemTitle" value of each
     * row map into the R.id.label view. The key must match buildTitleMap.
     */
    private static final String[] titleKeys = new String[]{"sidebarItemTitle"};
    private static final int[] labelIds = new int[]{R.id.label};

    /**
     * Held weakly. Once the interface is collected, setContent stops changing content and
     * attachInterface skips fragments.
     */
    private WeakReference<WHTSidebarInterface> sidebarInterface;
    /**
     * The fragment currently shown. While it is null, setSections selects the first content.
     */
    private BaseMediaFragment content;
    /**
     * The last WHTLocationFragment passed through addEntry. Each rebuild overwrites it.
     */
    private WHTLocationFragment locationFragment;

    /**
     * Package-private so that RowClickListener can update the selection. A value of -1 means no
     * row is selected, and decorate compares row positions against it.
     */
    View selectedView = null;
    int selectedPosition = -1;
    /**
     * One listener instance serves every row, because it reads the position from the row's tag.
     */
    View.OnClickListener rowClickListener = new RowClickListener(this);

    public WHTSidebarListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WHTSidebarListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The interface is used only for its activity here; setInterface must still be called to
     * attach it.
     */
    public WHTSidebarListView(WHTSidebarInterface sidebarInterface) {
        super(sidebarInterface.getActivity());
    }

    private static Map<String, String> buildTitleMap(String title) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("sidebarItemTitle", title);

        return map;
    }

    /**
     * Clearing content makes the next setSections call select the first content again.
     */
    public void setInterface(WHTSidebarInterface sidebarInterface) {
        setChoiceMode(CHOICE_MODE_SINGLE);

        setId(android.R.id.list);

        this.content = null;
        this.sidebarInterface = new WeakReference<WHTSidebarInterface>(sidebarInterface);
        this.selectedView = null;
    }

    public BaseMediaFragment getContent() {
        return content;
    }

    public WHTLocationFragment getLocationFragment() {
        return locationFragment;
    }

    /**
     * Walks the entry's fragment arguments one level at a time: the "mediaConfig" map, its "feeds"
     * list, the first feed's "accountType". It returns the fragment only when that account type
     * equals typeToFind. Only the first feed is checked, and a missing step at any level yields
     * null.
     */
    private BaseMediaFragment findMediaFragment(SidebarEntry sideEntry, String typeToFind) {
        BaseMediaFragment found = null;

        if (sideEntry != null && WHTMediaFragment.class.isInstance(sideEntry.getFragment())) {
            Bundle bundle = sideEntry.getFragment().getArguments();

            if (bundle != null) {
                Serializable srTmp = bundle.getSerializable("mediaConfig");
                if (srTmp != null) {
                    Map<?, ?> mediaConfig = (Map<?, ?>)srTmp;

                    if (mediaConfig != null) {
                        ArrayList<?> mediaFeeds = (ArrayList<?>) mediaConfig.get("feeds");
                        if (mediaFeeds != null && mediaFeeds.size() > 0) {
                            Map<?, ?> mediaFeedInfo = (Map<?, ?>)mediaFeeds.get(0);

                            if (mediaFeedInfo != null) {
                                String accountType = (String)mediaFeedInfo.get("accountType");
                                if (accountType != null && accountType.equals(typeToFind)) {
                                    found = sideEntry.getFragment();
                                }
                            }
                        }
                    }
                }
            }
        }

        return found;
    }

    /**
     * Scans adapter positions in order and stops at the first match. Null entries fall through
     * findMediaFragment. The adapter must already be the SectionedAdapter set by setSections.
     */
    public BaseMediaFragment findContentByType(String typeToFind) {
        BaseMediaFragment found = null;
        SectionedAdapter mainAdapter = (SectionedAdapter)getAdapter();

        for (int idx = 0; idx < mainAdapter.getCount() && found == null; ++idx) {
            SidebarEntry sideEntry = (SidebarEntry)mainAdapter.getSectionItem(idx);
            found = findMediaFragment(sideEntry, typeToFind);
        }

        return found;
    }

    /**
     * content is swapped before showContent runs, and the previous fragment is passed along so the
     * interface can replace it. If the interface is gone, content stays unchanged.
     */
    private void setContent(BaseMediaFragment fragment, WDTLocation location) {
        WHTSidebarInterface sInterface = sidebarInterface.get();

        if (sInterface != null) {
            BaseMediaFragment oldContent = this.content;
            this.content = fragment;

            sInterface.showContent(fragment, oldContent, location);
        }
    }

    private void selectFirstContent(InterfaceSections sections) {
        // The first item of the first section, shown with no location.
        BaseMediaFragment first = sections.getContent(0, 0);
        if (first != null) {
            this.setContent(first, null);
        }
    }

    /**
     * Called by RowClickListener with the tapped row's position. The entry's location is resolved
     * freshly through getLocation.
     */
    void selectRow(int position) {
        SectionedAdapter mainAdapter = (SectionedAdapter)getAdapter();
        SidebarEntry sideEntry = (SidebarEntry)mainAdapter.getSectionItem(position);

        if (sideEntry != null) {
            setContent(sideEntry.getFragment(), sideEntry.getLocation());
        }
    }

    /**
     * Location rows take their badge from the location. Other rows use the media provider of a
     * fragment whose first feed has account type "mediaAlerts", marking that account selected
     * first. Without such a fragment or provider, the badge is hidden.
     */
    private void bindAlertBadge(WHTLocationAlertBadgeButton alertBadgeButton, SidebarEntry sideEntry) {
        WDTLocation locationFromEntry = sideEntry.getLocation();

        if (locationFromEntry != null) {
            alertBadgeButton.updateFromLocation(locationFromEntry);
        }
        else {
            // The cast holds because findMediaFragment returns only WHTMediaFragment instances.
            WHTMediaFragment mediaFragment = (WHTMediaFragment)findMediaFragment(sideEntry, "mediaAlerts");
            if (mediaFragment != null) {
                MediaProvider mediaProvider = mediaFragment.getMediaProvider();

                if (mediaProvider != null) {
                    mediaProvider.markAccountSelected("mediaAlerts");
                    alertBadgeButton.updateFromMedia(mediaProvider);
                }
                else {
                    alertBadgeButton.setVisibility(View.GONE);
                }
            }
            else {
                alertBadgeButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void decorate(View view, int position) {
        // The tag is set on every row, including rows without an entry, because RowClickListener
        // reads it as the position.
        view.setTag(Integer.valueOf(position));

        SectionedAdapter mainAdapter = (SectionedAdapter)getAdapter();
        SidebarEntry sideEntry = (SidebarEntry)mainAdapter.getSectionItem(position);

        if (sideEntry != null) {
            TextView labelView = (TextView )view.findViewById(R.id.label);
            ImageView iconView = (ImageView)view.findViewById(com.digits.sdk.android.R.id.icon);
            WHTLocationAlertBadgeButton alertBadgeButton = (WHTLocationAlertBadgeButton)view.findViewById(R.id.alertBadge);

            // This overrides the SimpleAdapter title, since SidebarEntry.title may have been
            // changed by applyWeatherRadioTitle.
            labelView.setText(sideEntry.title);

            ImageView currentLocationIcon = (ImageView) view.findViewById(R.id.currentLocationIcon);
            final WDTLocation location = sideEntry.getLocation();

            // The current-location marker shows only for a location whose isMoving is true.
            currentLocationIcon.setVisibility(location != null && location.isMoving() == true ? View.VISIBLE : View.GONE);

            Drawable icon = ResourceCache.getDrawable(sideEntry.iconResId);
            if (icon != null) {
                // Cached drawables are tinted white before display. A null icon, for example when
                // no resource was found for iconResId 0, leaves the image empty.
                BitmapDecoder.applyColorFilter(icon, Color.WHITE);
            }

            iconView.setImageDrawable(icon);

            // For example, with selectedPosition 3, the row at position 3 gets the selected color
            // and every other row the normal one. With -1, no row is highlighted.
            int rowBackgroundResourceId = (selectedPosition != -1 && position == selectedPosition) ? R.color.sidebarRowBackgroundSelectedColor : R.color.sidebarRowBackgroundColor;
            view.setBackgroundResource(rowBackgroundResourceId);
            // The badge shares the row background, so the badge area matches the highlight.
            alertBadgeButton.setBackgroundResource(rowBackgroundResourceId);
            alertBadgeButton.setSidebarRecordPosition(position);
            bindAlertBadge(alertBadgeButton, sideEntry);
            view.setOnClickListener(rowClickListener);
        }
    }

    /**
     * A new adapter replaces the old one on every call. Because content is kept, a refresh leaves
     * the current screen showing and only the first call after setInterface selects the first
     * content.
     */
    public void setSections(InterfaceSections sections) {
        int sectionCount = sections.getSectionCount();

        SectionedAdapter sectionedAdapter = new SectionedAdapter(getContext(), this);

        for (int idx = 0; idx < sectionCount; ++idx) {
            if (sections.isLocationSection(idx)) {
                addLocationSection(sections, sectionedAdapter, idx);
            } else {
                addSectionEntries(sections, sectionedAdapter, idx);
            }
        }

        setAdapter(sectionedAdapter);

        if (content == null) {
            selectFirstContent(sections);
        }

        // Lets focusable children such as the alert badge button take focus inside rows.
        setItemsCanFocus(true);
        setChoiceMode(CHOICE_MODE_SINGLE);
    }

    /**
     * Every row in a location section shares the fragment at item 0 of the section. Rows are
     * ordered as the current location (when enabled and known), the saved locations, then the
     * location list entry. For example, with the current location enabled and two saved locations,
     * the section has four rows.
     */
    private void addLocationSection(InterfaceSections sections, SectionedAdapter sectionedAdapter, int sectionIndex) {
        ArrayList<SidebarEntry> sectionEntries = new ArrayList<SidebarEntry>();
        List<Map<String, String>> entryData = new LinkedList<Map<String, String>>();

        BaseMediaFragment fragment = sections.getContent(sectionIndex, 0);

        if (LocationPreferences.isCurrentLocationEnabled()) {
            WDTLocation currentLocation = LocationManager.getInstance().getCurrentLocation();
            if (currentLocation != null) {
                addEntry(fragment, currentLocation, sectionEntries, entryData);
            }
        }

        List<WDTLocation> localLocations = LocationManager.getInstance().getLocations();
        if (localLocations != null) {
            for (WDTLocation localLocation : localLocations) {
                addEntry(fragment, localLocation, sectionEntries, entryData);
            }
        }

        addLocationListEntry(sectionEntries, entryData);

        // addLocationListEntry always adds a row, so this section is always added.
        if(sectionEntries.size() > 0) {
            SimpleAdapter locationAdapter = new SimpleAdapter(getContext(), entryData, R.layout.listitem_sidebar, titleKeys, labelIds);
            sectionedAdapter.addSection(sections.getSectionTitle(sectionIndex), locationAdapter, sectionEntries);
        }
    }

    /**
     * A new location list fragment is made on each rebuild and gets the sidebar interface as its
     * data listener.
     */
    private void addLocationListEntry(ArrayList<SidebarEntry> sectionEntries, List<Map<String, String>> entryData) {
        WHTLocationListFragment locationFragment = new WHTLocationListFragment();
        attachInterface(locationFragment);

        addEntry(locationFragment, null, sectionEntries, entryData);
    }

    /**
     * Adds one row per item of a non-location section. For example, with three sections, settings
     * and support are appended only when index 2 is not a location section, because location
     * sections never reach this method.
     */
    private void addSectionEntries(InterfaceSections sections, SectionedAdapter sectionedAdapter, int sectionIndex) {
        ArrayList<SidebarEntry> sectionEntries = new ArrayList<SidebarEntry>();

        List<Map<String, String>> entryData = new LinkedList<Map<String, String>>();
        int entryCount = sections.getItemCount(sectionIndex);

        for (int idx = 0; idx < entryCount; ++idx) {
            BaseMediaFragment fragment = sections.getContent(sectionIndex, idx);
            addEntry(fragment, null, sectionEntries, entryData);
        }

        // The last section also gets the settings and support entries
        if (sectionIndex == sections.getSectionCount() - 1) {
            addSettingsEntries(sectionEntries, entryData);
        }

        // A non-last section with no items is left out entirely, header included.
        if(sectionEntries.size() > 0) {
            SimpleAdapter entryAdapter = new SimpleAdapter(getContext(), entryData, R.layout.listitem_sidebar, titleKeys, labelIds);
            sectionedAdapter.addSection(sections.getSectionTitle(sectionIndex), entryAdapter, sectionEntries);
        }
    }

    private void addSettingsEntries(ArrayList<SidebarEntry> sectionEntries, List<Map<String, String>> entryData) {
        WHTSettingsFragment settingsFragment = new WHTSettingsFragment();
        WHTSupportFragment supportFragment = new WHTSupportFragment();

        addEntry(settingsFragment, null, sectionEntries, entryData);
        addEntry(supportFragment, null, sectionEntries, entryData);
    }

    /**
     * entryData and sectionEntries grow together, so index i of the title maps always matches
     * index i of the entries. When location is null, the fragment must be non-null, since its
     * title is read.
     */
    private void addEntry(BaseMediaFragment baseMediaFragment, WDTLocation location, ArrayList<SidebarEntry> sectionEntries, List<Map<String, String>> entryData) {
        String titleFromMediaConfig = location != null ? location.getName() : baseMediaFragment.getTitle();

        if (baseMediaFragment instanceof WHTLocationFragment) {
            locationFragment = (WHTLocationFragment)baseMediaFragment;
        }

        entryData.add(buildTitleMap(titleFromMediaConfig));
        sectionEntries.add(new SidebarEntry(baseMediaFragment, location));
    }

    private void attachInterface(BaseMediaFragment baseMediaFragment) {
        // Registers the sidebar interface as the fragment's data listener when both exist.
        WHTSidebarInterface sidebarInterface = this.sidebarInterface.get();
        if (sidebarInterface != null && baseMediaFragment != null) {
            baseMediaFragment.setDataListener(sidebarInterface);
        }
    }

    /**
     * Row model. It stores the location id, so getLocation fetches whatever LocationManager
     * currently holds for that id; an unsynced location has none ("") and its row keeps it.
     */
    public static class SidebarEntry {
        /**
         * Null for rows without a location. getLocation treats null or empty as "use the stored
         * object".
         */
        private String locationId;
        private WDTLocation location;
        private BaseMediaFragment fragment;
        private String title;
        private int iconResId;

        /**
         * The title must be set before applyWeatherRadioTitle, which reads it. Location rows take
         * their icon from the current conditions in the megafeed, or 0 when those are missing.
         * Other rows map the fragment's image key, for example "radar.png", to the drawable
         * "interface_radar".
         */
        public SidebarEntry(BaseMediaFragment baseMediaFragment, WDTLocation location) {
            this.locationId = location != null ? location.getLocationId() : null;
            this.location = location;
            this.fragment = baseMediaFragment;
            this.title = location != null ? location.getName() : this.fragment.getTitle();
            this.iconResId = 0;

            applyWeatherRadioTitle(baseMediaFragment);

            if (location != null) {
                WeatherForecastFeed currentForecast = location.getMegaFeed();
                this.iconResId = currentForecast != null && currentForecast.getCurrent() != null ? WeatherIcons.getIconResId(currentForecast.getCurrent().getIconCode()) : 0;
            }
            else {
                String iconKey = this.fragment.getImage();
                if (iconKey != null) {
                    this.iconResId = ResourceCache.getResourceId(StringUtils.concat("interface_", iconKey).replace(".png", ""), "drawable");
                }
            }
        }

        /**
         * Each call looks the id up again in LocationManager, so a row reflects that manager's
         * latest object for the id.
         */
        public WDTLocation getLocation() {
            WDTLocation location = StringUtils.isEmpty(locationId) ? this.location : LocationManager.getInstance().findById(locationId);
            return location;
        }

        public BaseMediaFragment getFragment() {
            return fragment;
        }

        /**
         * Replaces only the exact title "Upgrade to Weather Radio", and only when FeatureManager
         * reports the essentials pack as purchased. It returns whether the replacement happened.
         */
        private boolean applyWeatherRadioTitle(BaseMediaFragment baseMediaFragment) {
            boolean didUpdateTitleToListenTitle = false;
            if(!StringUtils.isEmpty(title) && title.equals("Upgrade to Weather Radio")) {
                FeatureManager fm = FeatureManager.getInstance();
                didUpdateTitleToListenTitle = fm.isEssentialsPackPurchased();

                if (didUpdateTitleToListenTitle) {
                    title = "Learn about Weather Radio";
                }
            }
            return didUpdateTitleToListenTitle;
        }
    }
}
