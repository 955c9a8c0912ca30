/*
 * Weather conditions tab: onCreateView places a grid backed by ConditionsAdapter, with columns a
 * third of the screen wide, into the tab layout. The adapter reads labels, descriptions and icons
 * from static arrays it loads on construction, picking the day or night sets from the current
 * location's sunrise and sunset. Each cell carries its position as view id and its description as
 * the label's tag, so a tap can rebuild the choice and pass image, index, label and description to
 * updateTabHeader.
 */
package com.valteno.android.whitelabel.fragments.social.tabs;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valteno.android.common.dates.WDTDate;
import com.valteno.android.common.location.LocationManager;
import com.valteno.android.common.location.WDTLocation;
import com.wvue.android.hurricane.R;

import unnamed.ResourceCache;
import unnamed.ScreenUtils;

/**
 * The "conditions" tab: a grid of weather condition icons to choose from.
 */
public class ConditionsTabFragment extends SocialWeatherDelegate {

    /**
     * These arrays are shared by every adapter; the descriptions and icons are loaded again when an
     * adapter's day or night choice differs from the one they were loaded for.
     */
    private static String[] conditionLabels;
    private static String[] conditionDescriptions;
    private static TypedArray conditionIcons;
    private static boolean loadedForDay;

    private static int lastSelectedIndex = -1;

    public void onIconSelected(Drawable iconDrawable, int iconId) {
    }

    /**
     * Adapter for the conditions grid that is also the click listener of every cell it inflates;
     * it tracks the tapped cell in selectedId, which starts at Integer.MIN_VALUE and so matches no
     * position.
     */
    public static class ConditionsAdapter extends BaseAdapter implements View.OnClickListener {

        private LayoutInflater inflater;
        private int selectedId = Integer.MIN_VALUE;

        public ConditionsAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
            boolean day = isDaytime();
            int descriptionsId = R.array.weatherConditionsDescDay;
            int iconsId = R.array.weatherConditionsIconDay;
            if (!day) {
                descriptionsId = R.array.weatherConditionsDescNight;
                iconsId = R.array.weatherConditionsIconNight;
            }

            // Labels do not depend on time of day, so they are loaded only the first time.
            if (conditionLabels == null) {
                conditionLabels = ResourceCache.getStringArray(R.array.weatherConditionsLabels);
            }
            // Reloaded when this adapter's day or night choice differs from the loaded one.
            if (conditionDescriptions == null || day != loadedForDay) {
                conditionDescriptions = ResourceCache.getStringArray(descriptionsId);
            }
            if (conditionIcons == null || day != loadedForDay) {
                conditionIcons = ResourceCache.getTypedArray(iconsId);
            }
            // Recorded after both checks so that the next adapter compares against the set
            // currently held.
            loadedForDay = day;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View result = convertView;
            // The click listener is attached only when a cell is first inflated; recycled cells
            // already carry it.
            if (result == null) {
                result = inflater.inflate(R.layout.gridcell_weather, parent, false);
                result.setOnClickListener(this);
            }
            result.setId(getIconId(position));
            String label = getLabel(position);
            if (label != null) {
                TextView cellLabelText = (TextView) result.findViewById(R.id.cellLabel);
                cellLabelText.setText(label);
                // The description rides on the label view's tag so onClick can read it back from
                // the tapped cell.
                cellLabelText.setTag(getDescription(position));
            }



            Drawable cellImage = getIcon(position);
            if (cellImage != null) {
                ImageView cellImageView = (ImageView) result.findViewById(R.id.cellImage);
                cellImageView.setImageDrawable(cellImage);
            }

            // This replaces the icon resource id set above; the position is what onClick reads as
            // selectedId and index.
            result.setId(position);
            // The selected cell gets the darker of the two fixed colors, and every other cell the
            // lighter one.
            int color = (selectedId == position) ? Color.parseColor("#213461") : Color.parseColor("#37569e");
            result.setBackgroundColor(color);
            return result;
        }

        @Override
        public int getCount() {
            // The grid always reports 23 cells; positions beyond the loaded arrays get no label,
            // no image and icon id 0.
            return 23;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Returns null past the end of the labels array, and getView then leaves the label view as
         * it was.
         */
        private String getLabel(int position) {
            if (position < conditionLabels.length) {
                return conditionLabels[position];
            }
            return null;
        }

        private String getDescription(int position) {
            if (position < conditionDescriptions.length) {
                return conditionDescriptions[position];
            }
            return null;
        }

        private Drawable getIcon(int position) {
            if (position < conditionIcons.length()) {
                return conditionIcons.getDrawable(position);
            }
            return null;
        }

        /**
         * Static, so it reads the icon set currently held in the shared array; a constructor must
         * have loaded that array first or this throws.
         */
        public static int getIconId(int position) {
            if (position < conditionIcons.length()) {
                return conditionIcons.getResourceId(position, 0);
            }
            return 0;
        }

        @Override
        public void onClick(View v) {
            // The tapped cell's id is its grid position, as set by getView.
            selectedId = v.getId();
            ImageView iv = ((ImageView) v.findViewById(R.id.cellImage));
            TextView tv = ((TextView) v.findViewById(R.id.cellLabel));
            if (iv != null && tv != null) {
                Drawable img = iv.getDrawable();
                int index = v.getId();
                String label = tv.getText().toString();
                String description = (String)tv.getTag();
                if (img != null) {
                    updateTabHeader(img, index, label, description);
                }
            }
        }

        /**
         * Defaults to day when there is no current location, feed or current conditions. Example:
         * sunrise 06:00, sunset 19:00 and now 12:00 give day; a sunrise of 06:00 tomorrow with
         * sunset 19:00 today becomes 06:00 today, and now 22:00 then gives night because it is
         * past the sunset.
         */
        private boolean isDaytime() {
            WDTLocation loc = LocationManager.getInstance().getCurrentLocation();
            boolean day = true;
            if (loc != null && loc.getMegaFeed() != null && loc.getMegaFeed().getCurrent() != null) {
                WDTDate now = WDTDate.now();
                WDTDate riseDate = loc.getMegaFeed().getCurrent().getSunrise();
                WDTDate setDate = loc.getMegaFeed().getCurrent().getSunset();
                // A sunrise later than the sunset is moved back one day.
                if (riseDate.millisSince(setDate) > 0)
                    riseDate =riseDate.add(13, -86400);
                // Both ends count as day: now exactly at sunrise or exactly at sunset is still
                // day.
                day = now.millisSince(riseDate) >=0  && now.millisSince(setDate) <= 0;
            }
            return day;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View conditionsTabView = inflater.inflate(R.layout.tab_socialweather_conditions, container, false);
        GridView gv = (GridView) conditionsTabView.findViewById(R.id.conditionsGrid);
        // Building the adapter loads or swaps the shared arrays before the grid asks for any cell.
        ConditionsAdapter adapter = new ConditionsAdapter(inflater);
        gv.setAdapter(adapter);
        // Each column gets a third of the screen width, truncated to whole pixels; for example
        // 1080 px gives 360.
        double screenWidth = (ScreenUtils.getScreenWidth() / 3.0);
        gv.setColumnWidth((int)screenWidth);

        return conditionsTabView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Only passes the change on; TabChangeListener and WeatherTabClickListener call this to mark
     * the tab hidden or shown.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
}
