/*
 * Shows a location's forecast under three tabs: a map, a daily list and an hourly list.
 * onActivityCreated loads the style, binds the views and fills `groups` from the location's feed.
 * The daily and hourly tabs share one ExpandableListView. Its groups are the days, its children
 * are each day's hourly forecasts, and ForecastAdapter reads both back through a weak reference to
 * the fragment. The daily tab collapses every group and the hourly tab expands every group. A
 * child LocationMapFragment is added on resume or when the fragment is shown, and removed when it
 * is hidden; setLocation forwards new locations to it and refreshes the days.
 */
package com.valteno.android.whitelabel.fragments.location.weather;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valteno.android.common.dates.DateFormatter;
import com.valteno.android.common.dates.WDTDate;
import com.valteno.android.common.location.WDTLocation;
import com.wvue.android.hurricane.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.AlertUtil;
import unnamed.AppConfig;
import unnamed.AssetUtils;
import unnamed.BitmapDecoder;
import unnamed.DailySummary;
import unnamed.HourlyForecast;
import unnamed.LocationMapFragment;
import unnamed.ResourceCache;
import unnamed.StringUtils;
import unnamed.WeatherForecastFeed;

/**
 * Receives its location through setLocation and tab taps through onTabClick. Tapping the embedded
 * map hands off to WeatherMapClickListener, which reads `location` directly.
 */
public class LocationWeatherFragment extends Fragment implements WHTTabbedForecastView.OnTabClickListener,LocationCallback {


    /**
     * Non-null only between showMap and hideMap. onResume and setLocation test it to tell whether
     * a map is currently shown.
     */
    private LocationMapFragment mapFragment;
    /**
     * Package-private so WeatherMapClickListener can centre the full-screen map on it. It is null
     * until setLocation is first called.
     */
    WDTLocation location;
    private WHTTabbedForecastView tabbedForecastView;

    /**
     * Looked up under the fragment's root view after the tabbed view has been added to it, so
     * these buttons can come from either layout.
     */
    private Button mapTabButton;
    private Button dailyTabButton;
    private Button hourlyTabButton;

    private ExpandableListView listView;
    /**
     * Always a ForecastAdapter; reloadGroups casts it to BaseExpandableListAdapter to call
     * notifyDataSetChanged.
     */
    private ExpandableListAdapter adapter;

    /**
     * The adapter reads this list through the fragment, so reloadGroups refills this same object
     * in place rather than replacing it.
     */
    private ArrayList<DailySummary> groups = new ArrayList<>();
    private String weatherIconStyle;
    private int iconSet;
    private int hourlyIconSet;
    /**
     * Set by loadStyle and applied to every text view of a daily header row.
     */
    private int textColor;
    private View mapContainer;
    /**
     * Maps a weather text to the suffix of a drawable name; the adapter prefixes the value with
     * "wxcond_flat_".
     */
    private Map<String, Object> iconNames;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The child views are not looked up here. bindViews does that later through getView(),
		// which is only non-null after this method returns.
		final View view = inflater.inflate(R.layout.fragment_forecast_tabbed, container, false);
		return view;
	}

    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

        // Style comes before views. The adapter built in bindViews reads iconNames and textColor
        // whenever it draws a header or an hourly row. The days of a location set earlier are
        // listed now.
        loadStyle();
		bindViews();
        reloadGroups();
	}

    @Override
    public void onResume() {
        super.onResume();
        // A map fragment is built on resume unless one is shown, using whatever location is set
        // at that moment.
        if (mapFragment == null)
            showMap();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden)
            hideMap();
        else
            showMap();
    }

    private void showMap() {
        FragmentTransaction childFragmentTransaction = getChildFragmentManager().beginTransaction();

        mapFragment = LocationMapFragment.newInstance(location, null);

        int mapPadding = getResources().getDimensionPixelSize(R.dimen.locationMapPadding);
        mapFragment.setPadding(mapPadding);

        childFragmentTransaction.add(R.id.mapFragmentContainer, mapFragment);
        mapFragment.setOnMapClickListener(new WeatherMapClickListener(this));

        childFragmentTransaction.commit();
    }

    private void hideMap() {
        if (mapFragment != null) {
            FragmentTransaction childFragmentTransaction = getChildFragmentManager().beginTransaction();
            childFragmentTransaction.remove(mapFragment);
            childFragmentTransaction.commit();

            mapFragment = null;
        }
    }



    /**
     * Style "1", "2" or "3" picks the text colour and icon sets from resources; without one it is
     * "2". Any other value keeps the style-1 text colour and icon set 1.
     */
    private void loadStyle() {
        // The icon map is read again on every call, before the style branches below.
        iconNames = AssetUtils.readAssetMap("plist/weather_graphics.plist");

        Object configuredStyle = AppConfig.getInstance().getValue("weatherIconStyle");
        // Any non-null setting is turned into a string by concatenation; for example, an Integer 3
        // becomes "3" and takes the third branch.
        weatherIconStyle =  configuredStyle != null ? "" + configuredStyle : "2";
        // These defaults stay for an unmatched value; for example, "4" keeps the style-1 colour
        // and sets both icon sets to 1.
        textColor = this.getResources().getColor(R.color.forecast_text_color_style1);
        iconSet = 1;
        hourlyIconSet = 1;
        if (weatherIconStyle.equals("1")) {
            textColor = this.getResources().getColor(R.color.forecast_text_color_style1);
            iconSet = this.getResources().getInteger(R.integer.forecast_iconset_for_style1);
            hourlyIconSet = this.getResources().getInteger(R.integer.forecast_hourly_icon_for_hourly_style1_use_iconset);
        }else if (weatherIconStyle.equals("2")) {
            textColor = this.getResources().getColor(R.color.forecast_text_color_style2);
            iconSet = this.getResources().getInteger(R.integer.forecast_iconset_for_style2);
            hourlyIconSet = this.getResources().getInteger(R.integer.forecast_hourly_icon_for_hourly_style2_use_iconset);
        }else if (weatherIconStyle.equals("3")) {
            textColor = this.getResources().getColor(R.color.forecast_text_color_style3);
            iconSet = this.getResources().getInteger(R.integer.forecast_iconset_for_style3);
            hourlyIconSet = this.getResources().getInteger(R.integer.forecast_hourly_icon_for_hourly_style3_use_iconset);
        }
    }


    private void bindViews(){
        // Called from onActivityCreated, when the root view and the activity both exist.
        final View view = getView();
        final LayoutInflater inflater = getActivity().getLayoutInflater();

        mapContainer = view.findViewById(R.id.mapFragmentContainer);



        // Inflated without a parent, then attached to the filler layout two lines below.
        tabbedForecastView = (WHTTabbedForecastView) inflater.inflate(R.layout.view_tabbed_forecast, null);
        tabbedForecastView.setOnTabClickListener(this);

        LinearLayout fillerView = (LinearLayout) view.findViewById(R.id.fillerLinearLayout);
        fillerView.addView(tabbedForecastView);

        mapTabButton = (Button) view.findViewById(R.id.button1);
        dailyTabButton = (Button) view.findViewById(R.id.button2);
        hourlyTabButton = (Button) view.findViewById(R.id.button3);


        // The list and adapter must exist before onTabClick, because each select method touches
        // listView and mapContainer.
        setupList();

        // Opens on the map tab: the map container is visible and the list is gone.
        onTabClick(view.findViewById(R.id.button1));
    }

    private void setupList(){

        listView = (ExpandableListView) getView().findViewById(R.id.listView);
        // The listener consumes every group tap, so a single day can't be opened or closed by
        // hand; only the tabs change expansion.
        listView.setOnGroupClickListener(new WeatherGroupClickListener(this));
        listView.setHeaderDividersEnabled(true);
        // No arrow is drawn and the selector is transparent, so rows show only the colours set by
        // the adapter.
        listView.setGroupIndicator(null);
        listView.setSelector(android.R.color.transparent);
        listView.setScrollingCacheEnabled(true);
        listView.setSmoothScrollbarEnabled(true);

        // The adapter needs the activity's inflater when it is built, and it reads the style
        // fields each time it draws a row.
        adapter = new ForecastAdapter(this);
        listView.setAdapter(adapter);

    }

    private void expandAll() {
        // Uses the adapter's count at the moment of the call; with zero days the loop does
        // nothing.
        int count = adapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            listView.expandGroup(i);
        }
    }

    private void collapseAll(){
        int count = adapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            listView.collapseGroup(i);
        }
    }


    /**
     * The chosen tab gets white text and the tinted background, and the other two get grey text on
     * transparent. The map tab then swaps the list out for the map.
     */
    private void selectMapTab(){
        mapTabButton.setTextColor(Color.WHITE);
        dailyTabButton.setTextColor(Color.GRAY);
        hourlyTabButton.setTextColor(Color.GRAY);
        mapTabButton.setBackgroundColor(Color.parseColor("#335555ff"));
        dailyTabButton.setBackgroundColor(Color.TRANSPARENT);
        hourlyTabButton.setBackgroundColor(Color.TRANSPARENT);

        mapContainer.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);

    }

    /**
     * Collapsing every group leaves only the day headers, and each header returns to its
     * alternating colour.
     */
    private void selectDailyTab() {
        mapTabButton.setTextColor(Color.GRAY);
        dailyTabButton.setTextColor(Color.WHITE);
        hourlyTabButton.setTextColor(Color.GRAY);
        mapTabButton.setBackgroundColor(Color.TRANSPARENT);
        dailyTabButton.setBackgroundColor(Color.parseColor("#335555ff"));
        hourlyTabButton.setBackgroundColor(Color.TRANSPARENT);
        collapseAll();

        listView.setVisibility(View.VISIBLE);
        mapContainer.setVisibility(View.GONE);

    }

    /**
     * Expanding every group puts each day's hourly rows under its header.
     */
    private void selectHourlyTab() {
        mapTabButton.setTextColor(Color.GRAY);
        dailyTabButton.setTextColor(Color.GRAY);
        hourlyTabButton.setTextColor(Color.WHITE);
        mapTabButton.setBackgroundColor(Color.TRANSPARENT);
        dailyTabButton.setBackgroundColor(Color.TRANSPARENT);
        hourlyTabButton.setBackgroundColor(Color.parseColor("#335555ff"));
        expandAll();

        listView.setVisibility(View.VISIBLE);
        mapContainer.setVisibility(View.GONE);
    }


    @Override
    public void setLocation(WDTLocation location) {
        this.location = location;

        if (mapFragment != null) {
            mapFragment.setLocation(location);
        }

        if (this.location != null && this.location.getMegaFeed() != null) {
            // Reloads only when this check passes. Before the views exist, onActivityCreated lists
            // the days instead.
            if(AlertUtil.isFragmentActive(this)) {
                reloadGroups();
            }
        }

    }
    private void reloadGroups(){
        // Cleared first, so a null location, feed or daily list leaves the list empty after the
        // redraw.
        groups.clear();

        if(location != null && location.getMegaFeed() != null)
        {
        List<DailySummary> dailyForecasts = location.getMegaFeed().getDaily();

            if (dailyForecasts != null) {
                // Copies the days in feed order, so group position i is the i-th day.
                for (int i = 0; i < dailyForecasts.size(); i++) {
                    DailySummary day = dailyForecasts.get(i);
                    groups.add(day);
                }
            }

        }
        ((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
    }



    @Override
    public void onTabClick(View selectedView) {
        // Only the three tab button ids are handled; a view with any other id changes nothing.
        switch (selectedView.getId()) {
            case R.id.button1:
                selectMapTab();
                break;
            case R.id.button2:
                selectDailyTab();
                break;
            case R.id.button3:
                selectHourlyTab();
                break;
        }
    }



    /**
     * Static, and holds the fragment only weakly, so the adapter never keeps the fragment alive.
     * It reads groups, iconNames, textColor, listView and adapter from the fragment.
     */
    public static class ForecastAdapter extends BaseExpandableListAdapter {

		private WeakReference<LocationWeatherFragment> fragmentRef;

        /**
         * Header colours are read from ResourceCache once, in the constructor.
         */
        private int colorEven = 0;
		private int colorOdd = 0;
        private int colorSelected = 0;

        LayoutInflater inflater;

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			DailySummary day = (DailySummary) getGroup(groupPosition);
			// A child is the hour at childPosition within the hourly list of the day at
			// groupPosition.
			return day.getHourlyForecasts().get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are plain positions, matching hasStableIds returning true.
			return childPosition;
		}

		public ForecastAdapter(final LocationWeatherFragment fragment) {
			fragmentRef = new WeakReference<LocationWeatherFragment>(fragment);
            // The fragment must be attached to its activity when the adapter is built.
            inflater = fragment.getActivity().getLayoutInflater();

            colorEven = ResourceCache.getColor(R.color.forecast_header_color_1);
			colorOdd = ResourceCache.getColor(R.color.forecast_header_color_2);
            colorSelected = ResourceCache.getColor(R.color.forecast_header_selected);
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			DailySummary day = (DailySummary) getGroup(groupPosition);
			List<HourlyForecast> children = day.getHourlyForecasts();
			// A day whose hourly list is null reports zero children, so it shows no rows when
			// expanded.
			return children != null ? children.size() : 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			LocationWeatherFragment fragment = fragmentRef.get();
			if (fragment != null) {
				// Once the fragment is gone there are no groups: getGroupCount returns 0 and this
				// returns null.
				return fragment.groups.get(groupPosition);
			} else {
				return null;
			}
		}

		@Override
		public int getGroupCount() {
			LocationWeatherFragment fragment = fragmentRef.get();
			if (fragment != null) {
				return fragment.groups.size();
			} else {
				return 0;
			}
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ForecastViewHolder holder = null;
			// Inflates a row only when none is recycled and caches its child views in the tag;
			// recycled rows reuse that holder.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.listitem_forecast_hourly, parent, false);
				holder = new ForecastViewHolder();
				holder.titleView = ((TextView) convertView.findViewById(R.id.forecastTitle));
                holder.iconView = ((ImageView) convertView.findViewById(R.id.wxIcon));
				holder.popView = ((TextView) convertView.findViewById(R.id.popPct));
				holder.maxTempView = ((TextView) convertView.findViewById(R.id.maxTemp));

                holder.windIconView = ((ImageView) convertView.findViewById(R.id.wxWindDirIcon));
                holder.windSpeedView = ((TextView) convertView.findViewById(R.id.windSpeed));

				convertView.setTag(holder);
			} else {
				holder = (ForecastViewHolder) convertView.getTag();
			}

			HourlyForecast hourlyForecast = (HourlyForecast) getChild(groupPosition, childPosition);



            // The hour label is formatted with the pattern "h a" in the forecast location's own
            // time zone. The title is set only when a time is present.
            DateFormatter df = new DateFormatter("h a", hourlyForecast.getLocation().getTimeZone());
            WDTDate forecastDate = hourlyForecast.getTime();
            String formattedTime=null;
            if (forecastDate !=null){
                formattedTime = df.format(forecastDate);
                holder.titleView.setText(formattedTime);
            }



            String weatherText = hourlyForecast.getWeather();
			Number hourlyTemp = hourlyForecast.getTempF();
            Number pop = hourlyForecast.getPopPct();
            Number windSpd = hourlyForecast.getWindSpeedMph();

            // A missing value becomes an empty string, so the row shows just its unit, for example
            // "°", "%" or " mph".
            String tempString = hourlyTemp!=null ? WeatherForecastFeed.formatNumber(hourlyTemp): "";
            String precipString = pop !=null ? WeatherForecastFeed.formatNumber(pop): "";
            String windString = windSpd !=null ? WeatherForecastFeed.formatNumber(windSpd): "";

            holder.maxTempView.setText(tempString + "°");
            holder.popView.setText(precipString + "%");
            holder.windSpeedView.setText(windString + " mph");


            Number windDir = hourlyForecast.getWindDirectionDeg();
            // The arrow drawable is rotated by the wind direction in degrees. Without a direction
            // the image is cleared, so a recycled row doesn't keep the previous arrow.
            if (windDir != null) {
			float windAngle =windDir.floatValue();
            BitmapDecoder.setRotatedImage(holder.windIconView, com.valteno.android.whitelabel.R.drawable.winddir_arrow_light, windAngle);
            } else {
                holder.windIconView.setImageDrawable(null);
            }

			LocationWeatherFragment fragment = fragmentRef.get();

            String icon=null;
            if (StringUtils.isNotEmpty(weatherText)) {
                // The drawable name is "wxcond_flat_" followed by the map's value for the weather
                // text. For example, a value v gives "wxcond_flat_v", which is looked up as a
                // drawable. With empty text the icon is cleared instead.
                icon = "wxcond_flat_" + fragment.iconNames.get(weatherText);
                holder.iconView.setImageResource(ResourceCache.getResourceId(icon, "drawable"));
            } else {
                holder.iconView.setImageDrawable(null);
            }
            // Hourly rows use one fixed background colour; they do not alternate like the headers.
            convertView.setBackgroundResource(R.color.hourly_forecast_color);
            return convertView;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ForecastViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.listitem_forecast_daily, parent, false);
				holder = new ForecastViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.forecastTitle);
                holder.iconView = (ImageView) convertView.findViewById(R.id.wxIcon);
                holder.popView = (TextView) convertView.findViewById(R.id.popPct);
				holder.maxTempView = (TextView) convertView.findViewById(R.id.maxTemp);
                holder.minTempView = (TextView) convertView.findViewById(R.id.minTemp);
				holder.slashView = (TextView) convertView.findViewById(R.id.tempSlash);

                convertView.setTag(holder);
			} else {
				holder = (ForecastViewHolder) convertView.getTag();
			}

			DailySummary dailySummary = (DailySummary) getGroup(groupPosition);

			String weatherText = dailySummary.getWeatherText();
			String title = dailySummary.getFormattedDate();
			Number maxTemp = dailySummary.getMaxTempF();
			Number minTemp = dailySummary.getMinTempF();
			Number pop = dailySummary.getPop();

			// Nulls become empty strings. Unlike the hourly row, an empty weather text still goes
			// through the icon lookup below.
			weatherText = weatherText != null ? weatherText : "";
			title = title != null ? title : "";
			String maxTempString = maxTemp != null ? WeatherForecastFeed.formatNumber(maxTemp) : "";
			String minTempString = minTemp != null ? WeatherForecastFeed.formatNumber(minTemp) : "";
            String popString = pop != null ? WeatherForecastFeed.formatNumber(pop): "";

            holder.titleView.setText(title);
            holder.maxTempView.setText(maxTempString + "°");
            holder.minTempView.setText(minTempString + "°");
            holder.popView.setText(popString + "%");


			LocationWeatherFragment fragment = fragmentRef.get();
            String icon = "wxcond_flat_" + fragment.iconNames.get(weatherText);
            holder.iconView.setImageResource(ResourceCache.getResourceId(icon, "drawable"));

            // The style colour covers all five text views, including the slash between the two
            // temperatures.
            holder.titleView.setTextColor(fragment.textColor);
			holder.maxTempView.setTextColor(fragment.textColor);
            holder.minTempView.setTextColor(fragment.textColor);
            holder.popView.setTextColor(fragment.textColor);
            holder.slashView.setTextColor(fragment.textColor);





			// A day that is expanded and has at least one hour gets the selected colour. Any other
			// day uses the alternating header colour.
			if (fragment.listView.isGroupExpanded(groupPosition) && fragment.adapter.getChildrenCount(groupPosition) > 0) {
				convertView.setBackgroundColor(colorSelected);
			} else {
				convertView.setBackgroundColor(getHeaderColor(groupPosition));
			}

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public boolean hasStableIds() {
			// True is consistent with getGroupId and getChildId, which return positions.
			return true;
		}



		public int getHeaderColor(int groupPosition) {
            // Even positions take colorEven and odd ones colorOdd; for example, positions 0, 1 and
            // 2 give even, odd and even.
            return groupPosition%2 == 0 ? colorEven : colorOdd;
		}

		/**
		 * One holder type serves both row kinds. Daily rows fill minTempView and slashView, hourly
		 * rows fill the two wind views, and the other fields stay null for that kind.
		 */
		class ForecastViewHolder {
			TextView titleView;
			ImageView iconView;
			TextView popView;
			TextView maxTempView;
			TextView minTempView;
			TextView slashView;
			ImageView windIconView;
			TextView windSpeedView;
		}

	}

}
