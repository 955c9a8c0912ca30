/*
 * Shows a seven-day forecast as seven fixed columns, plus a small map when the layout has a
 * container for one. onCreateView binds each column to a DayViewHolder: on tablets this includes
 * twenty-four hour cells, on phones just a single tappable row. onActivityCreated reads the row
 * heights and fills the columns through updateForecast, which setLocation also runs once the
 * fragment is ready. On tablets a column flips in place between its day summary and its hour view
 * through toggleDayView, which records the one open column in openedDayView for the package's
 * click listeners. The map is a child fragment, added on resume or unhide and removed on hide.
 */
package com.valteno.android.whitelabel.fragments.location.weather;

import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.valteno.android.common.dates.DateFormatter;
import com.valteno.android.common.dates.WDTDate;
import com.valteno.android.common.location.WDTLocation;
import com.wvue.android.hurricane.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AlertUtil;
import unnamed.DailySummary;
import unnamed.HourlyForecast;
import unnamed.LocationMapFragment;
import unnamed.Place;
import unnamed.ScreenUtils;
import unnamed.WeatherForecastFeed;
import unnamed.WeatherIcons;

public class WeatherForecastFragment extends Fragment implements LocationCallback {

    /**
     * Source of every summary shown; setLocation replaces it, and the map is built from it.
     */
    WDTLocation location;
    /**
     * Tablet column currently showing its hour view, or null. toggleDayView sets and clears it so
     * the click listeners can close it before opening another.
     */
    View openedDayView;

    /**
     * Row heights in pixels, read from dimensions in onActivityCreated. toggleDayView applies
     * expandedHeight when a column opens and collapsedHeight when it closes.
     */
    private int expandedHeight = 0;
    private int collapsedHeight;
    /**
     * Dates of at most dayCount daily summaries, in feed order; index i fills column i. It is
     * created in onActivityCreated, so it is null before then.
     */
    ArrayList<WDTDate> dates;
    /**
     * Column root views by index. The tablet click listener passes them to toggleDayView, which
     * reads each one's DayViewHolder tag.
     */
    ArrayList<View> dayViews;
    private LocationMapFragment mapFragment;
    private DayViewHolder[] dayHolders;

    /**
     * Matches the seven column ids bound in onCreateView; changing it also means filling the col
     * array to the new size.
     */
    private int dayCount = 7;
    /**
     * One listener of each kind is shared by all columns, which are told apart by view tags.
     */
    private View.OnClickListener dayClickListener = new DayItemClickListener(this);
    private View.OnClickListener expandClickListener = new ExpandDayClickListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int dayIndex = 0;
        View rootView = inflater.inflate(R.layout.fragment_forecast_default, container, false);

        View col[] = new View[dayCount];
        col[0] = rootView.findViewById(R.id.forecastRowCol0);
        col[1] = rootView.findViewById(R.id.forecastRowCol1);
        col[2] = rootView.findViewById(R.id.forecastRowCol2);
        col[3] = rootView.findViewById(R.id.forecastRowCol3);
        col[4] = rootView.findViewById(R.id.forecastRowCol4);
        col[5] = rootView.findViewById(R.id.forecastRowCol5);
        col[6] = rootView.findViewById(R.id.forecastRowCol6);

        dayViews = new ArrayList<View>();
        dayHolders = new DayViewHolder[dayCount];

        // Each column gets a holder either way. The tablet setup also binds hour cells and tags
        // the column with its holder; the compact setup tags the column with its index instead.
        while (dayIndex < dayCount) {

            dayViews.add(col[dayIndex]);

            if(ScreenUtils.isTablet()){
                setupDayView(dayIndex, col[dayIndex]);
            }else{
                setupCompactDayView(dayIndex, col[dayIndex]);
            }

            dayIndex++;
        } // end of dayCount loop

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
        
        // dates must exist before updateForecast runs, since updateForecast empties and refills it
        // in place.
        this.dates = new ArrayList<WDTDate>();
        // Read here so toggleDayView has real heights; until then expandedHeight is 0.
        collapsedHeight = getResources().getDimensionPixelSize(R.dimen.forecast_listitem_height);
        expandedHeight = getResources().getDimensionPixelSize(R.dimen.forecast_listitem_height_opened);
        
        updateForecast();
    }
    

    @Override
    public void onResume() {
        super.onResume();

        // The map is attached on resume and unhide unless it is there; onHiddenChanged removes it
        // when hidden.
        addMapFragment();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding drops the child map. Showing builds a fresh one for whatever location is set at
        // that moment.
        if (hidden) {
            removeMapFragment();
        } else {
            addMapFragment();
        }
    }

    /**
     * Layouts without mapFragmentContainer get no map, and a map already added is kept.
     */
    private void addMapFragment() {
    	// setup the map
        boolean currentFrag = getView().findViewById( R.id.mapFragmentContainer ) != null;
    	if(true == currentFrag && mapFragment == null){
        	FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            // The map starts with the location held now. Later changes reach it through
            // updateForecast calling setLocation on it.
            this.mapFragment = LocationMapFragment.newInstance(location, null);
        	int mapPadding = getResources().getDimensionPixelSize(R.dimen.locationMapPadding);
            mapFragment.setPadding(mapPadding);
            transaction.add(R.id.mapFragmentContainer, mapFragment);
            // Any tap on the map opens the full-screen map page through MapClickListener.
            mapFragment.setOnMapClickListener(new MapClickListener(this));
            transaction.commit();
        }
    }

    private void removeMapFragment() {
        if (mapFragment != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.remove(mapFragment);
            transaction.commit();
            // Clearing the field lets the next addMapFragment build a new map, and stops
            // updateForecast from updating a removed one.
            this.mapFragment = null;
        }
    }

    /**
     * Stores the location even when it or its feed is null. The forecast is redrawn only when the
     * feed exists and AlertUtil.isFragmentReady allows it; a location stored before
     * onActivityCreated is drawn there instead.
     */
    public void setLocation(WDTLocation location) {
        this.location = location;
        if (location != null && location.getMegaFeed() != null) {
            if (AlertUtil.isFragmentReady(this)) {
                updateForecast();
            }
        }
        
    }
    
    /**
     * Rebuilds dates from the feed's daily summaries, trims them to dayCount, refills each column
     * and points the map at the location. With no location or no feed, nothing changes.
     */
    private void updateForecast() {
        int dayIndex = 0;

        if (location != null && location.getMegaFeed() != null) {
            // query of megafeed for daily summary objects
            List<WDTDate> datesList = new ArrayList<WDTDate>();
            List<DailySummary> dailySummaryList = location.getMegaFeed().getDaily();
            if (dailySummaryList != null) {
                for (int i=0; i< dailySummaryList.size(); i++) {
                    DailySummary ds = dailySummaryList.get(i);
                    datesList.add(ds.getDate());
                }
            }
            // update dates data-structure
            dates.removeAll(dates);
            dates.addAll(datesList);

            // if there are too many dates, remove the extras
            while (dates.size() > dayCount) {
                dates.remove(dates.size() - 1);
            }

            while (dayIndex < dayCount) {
                // update a day at a time
                updateDay(dayIndex);
                dayIndex++;
            }

            // configure the map
            if (mapFragment != null) {
                mapFragment.setLocation(location);
            }
        }
    }

   
    /**
     * Binds a tablet column: the day fields, the flip pair dayView and hourView, and 24 hour
     * cells. expanded starts true, which toggleDayView treats as the day side showing.
     */
    private void setupDayView(int dayIndex, View dayView) {
        dayHolders[dayIndex] = new DayViewHolder();
        dayHolders[dayIndex].expanded = true;
        dayHolders[dayIndex].dayOfWeek = (TextView) dayView.findViewById(R.id.dayOfWeek);
        dayHolders[dayIndex].minTemp = (TextView) dayView.findViewById(R.id.minTemp);
        dayHolders[dayIndex].maxTemp = (TextView) dayView.findViewById(R.id.maxTemp);
        dayHolders[dayIndex].dayPop = (TextView) dayView.findViewById(R.id.dayPop);
        dayHolders[dayIndex].weatherIcon = (ImageView) dayView.findViewById(R.id.wxImageView);
        dayHolders[dayIndex].dayView = dayView.findViewById(R.id.dayView);
        dayHolders[dayIndex].showHourView = dayView.findViewById(R.id.showHourView);
        dayHolders[dayIndex].hourlyIndicator = dayView.findViewById(R.id.hourlyIndicator);
        
        dayHolders[dayIndex].hourView = dayView.findViewById(R.id.hourView);
        dayHolders[dayIndex].hourlyForecast = dayView.findViewById(R.id.hourlyForecast);
        dayHolders[dayIndex].hourlyViews = new HourlyViews();

        // The five HourlyViews lists are filled together, so index i in each belongs to hour cell
        // i.
        for (int i=0; i<24; i++) {
            View vHourCell = getHourCell(dayView, i);
            dayHolders[dayIndex].hourlyViews.hourCells.add(vHourCell);
            dayHolders[dayIndex].hourlyViews.times.add((TextView) vHourCell.findViewById(R.id.time) );
            dayHolders[dayIndex].hourlyViews.temps.add((TextView) vHourCell.findViewById(R.id.temp) );
            dayHolders[dayIndex].hourlyViews.pops.add((TextView) vHourCell.findViewById(R.id.pop));
            dayHolders[dayIndex].hourlyViews.icons.add((ImageView) vHourCell.findViewById(R.id.wxHourlyImageView));
        }

        // The index tags are read by DayItemClickListener, while the holder tag on the column root
        // is read by toggleDayView. The two kinds of tag must stay on these views.
        dayHolders[dayIndex].dayOfWeek.setTag(dayIndex); // click handler on the day name
        dayHolders[dayIndex].showHourView.setTag(dayIndex); // click handler on the arrow
        dayView.setTag(dayHolders[dayIndex]);
    }

    /**
     * Binds a phone column, which has no hour view or hour cells. hourView, dayView,
     * hourlyForecast and hourlyViews stay null, so the code that uses them runs only on tablets.
     */
    private void setupCompactDayView(int dayIndex, View dayView) {
        dayHolders[dayIndex] = new DayViewHolder();
        dayHolders[dayIndex].expanded = true;
        dayHolders[dayIndex].dayOfWeek = (TextView) dayView.findViewById(R.id.dayOfWeek);
        dayHolders[dayIndex].minTemp = (TextView) dayView.findViewById(R.id.minTemp);
        dayHolders[dayIndex].maxTemp = (TextView) dayView.findViewById(R.id.maxTemp);
        dayHolders[dayIndex].weatherIcon = (ImageView) dayView.findViewById(R.id.wxImageView);
        dayHolders[dayIndex].dayPop = (TextView) dayView.findViewById(R.id.dayPop);

        dayHolders[dayIndex].hourlyIndicator = dayView.findViewById(R.id.hourlyIndicator);

        // the whole row acts as the click target
        dayHolders[dayIndex].showHourView = dayView;
        // The row is tagged with its index, not a holder, because the phone click path looks dates
        // up by index and never toggles.
        dayView.setTag(dayIndex);
    }

    /**
     * Maps hour slots 0 to 23 to their cell ids; any other index returns null.
     */
    private View getHourCell(View dayView, int hourIndex) {
        View vHourCell = null;
        switch (hourIndex) {
        case 0: vHourCell = dayView.findViewById(R.id.hourCell0); break;
        case 1: vHourCell = dayView.findViewById(R.id.hourCell1); break;
        case 2: vHourCell = dayView.findViewById(R.id.hourCell2); break;
        case 3: vHourCell = dayView.findViewById(R.id.hourCell3); break;
        case 4: vHourCell = dayView.findViewById(R.id.hourCell4); break;
        case 5: vHourCell = dayView.findViewById(R.id.hourCell5); break;
        case 6: vHourCell = dayView.findViewById(R.id.hourCell6); break;
        case 7: vHourCell = dayView.findViewById(R.id.hourCell7); break;
        case 8: vHourCell = dayView.findViewById(R.id.hourCell8); break;
        case 9: vHourCell = dayView.findViewById(R.id.hourCell9); break;
        case 10: vHourCell = dayView.findViewById(R.id.hourCell10); break;
        case 11: vHourCell = dayView.findViewById(R.id.hourCell11); break;
        case 12: vHourCell = dayView.findViewById(R.id.hourCell12); break;
        case 13: vHourCell = dayView.findViewById(R.id.hourCell13); break;
        case 14: vHourCell = dayView.findViewById(R.id.hourCell14); break;
        case 15: vHourCell = dayView.findViewById(R.id.hourCell15); break;
        case 16: vHourCell = dayView.findViewById(R.id.hourCell16); break;
        case 17: vHourCell = dayView.findViewById(R.id.hourCell17); break;
        case 18: vHourCell = dayView.findViewById(R.id.hourCell18); break;
        case 19: vHourCell = dayView.findViewById(R.id.hourCell19); break;
        case 20: vHourCell = dayView.findViewById(R.id.hourCell20); break;
        case 21: vHourCell = dayView.findViewById(R.id.hourCell21); break;
        case 22: vHourCell = dayView.findViewById(R.id.hourCell22); break;
        case 23: vHourCell = dayView.findViewById(R.id.hourCell23); break;
        }
        return vHourCell;
    }


    /**
     * Fills one column from the summary for dates[dayIndex]; a column past the last date is left
     * as it is. Tap listeners and the hourly indicator are attached only when that day has hourly
     * forecasts.
     */
    public void updateDay(int dayIndex) {

        if (dates == null || dates.size() <= dayIndex) return;

        WDTDate date = dates.get(dayIndex);
        DayViewHolder holder = dayHolders[dayIndex];
        // The summary is fetched from the feed by date, not by list position.
        DailySummary ds = location.getMegaFeed().getDailyForDate(date);

        // set the day of the week
        holder.dayOfWeek.setText( ds.getFormattedDate() );

        // set the min/max temp
        holder.minTemp.setText(WeatherForecastFeed.formatNumber(ds.getMinTempF()) +"°");
        holder.maxTemp.setText(WeatherForecastFeed.formatNumber(ds.getMaxTempF()) +"°");

        // set the pop
        String pop = WeatherForecastFeed.formatNumber(ds.getPop());

        // a zero pop is left blank; the compact layout prefixes the value
        if(pop.equals("0")){
            pop = "";
        }else{
            if(!ScreenUtils.isTablet()){
                pop = "Precip " +pop;
            }
            pop = pop + "%";
        }
        holder.dayPop.setText(pop);

        // set the day icon
        int iconId = WeatherIcons.getIconResId(ds.getIconCode());
        holder.weatherIcon.setImageResource(iconId);

        // set onClickListeners for viewing hourly forecasts
        List<HourlyForecast> hourlyForecasts = ds.getHourlyForecasts();
        // Without hourly forecasts no listener is attached here, so the day cannot be opened.
        if (hourlyForecasts != null && hourlyForecasts.size() > 0) {
            holder.showHourView.setOnClickListener(dayClickListener);
        }

        // enable show hourly indicator
        if(hourlyForecasts != null && hourlyForecasts.size() > 0 ){

            // The indicator is shown only while the day side shows; toggleDayView hides it while
            // the hour view is open.
            if(holder.expanded) {
                holder.hourlyIndicator.setVisibility(View.VISIBLE);
            }
        }

        if(ScreenUtils.isTablet()){
            if (hourlyForecasts != null && hourlyForecasts.size() > 0 ) {
                holder.dayOfWeek.setOnClickListener(dayClickListener);
                holder.hourlyForecast.setOnClickListener(expandClickListener);
            }
            // set the hourly forecasts
            // set the date string
            Place place = location.getMegaFeed().getPlace();
            // Hour labels use the place's time zone rather than the device's, and are lowercased
            // below.
            DateFormatter df = new DateFormatter("ha", place.getTimeZone());
            int hourCount = hourlyForecasts != null ? hourlyForecasts.size() : 0;
            // Cells are filled by position; cells past hourCount are hidden.
            for (int h=0; h<hourCount; h++) {
                HourlyForecast hf = hourlyForecasts.get(h);
                String dateString = df.format(hf.getTime());
                holder.hourlyViews.hourCells.get(h).setVisibility(View.VISIBLE);
                holder.hourlyViews.times.get(h).setText(dateString.toLowerCase());
                holder.hourlyViews.temps.get(h).setText( WeatherForecastFeed.formatNumber(hf.getTempF()) +"°");
                String popPct = WeatherForecastFeed.formatNumber(hf.getPopPct());
                if (popPct.equals("0")) {
                    holder.hourlyViews.pops.get(h).setVisibility(View.INVISIBLE);
                } else {
                    holder.hourlyViews.pops.get(h).setVisibility(View.VISIBLE);
                    holder.hourlyViews.pops.get(h).setText( popPct.concat("%"));
                }
                int hourIconId = WeatherIcons.getIconResId(hf.getIconCode());
                holder.hourlyViews.icons.get(h).setImageResource(hourIconId);
            }
            // For example, 18 hourly entries fill cells 0 to 17 and hide 18 to 23, so cells filled
            // for a longer day on an earlier call do not stay visible.
            for (int h=hourCount; h<holder.hourlyViews.hourCells.size(); h++) {
                holder.hourlyViews.hourCells.get(h).setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Flips a tablet column between its day side and its hour view and records the result in
     * openedDayView. The column's tag must be its DayViewHolder, and its day name background must
     * be a TransitionDrawable.
     */
    void toggleDayView(View dayView) {
        if (dayView == null) return;

        DayViewHolder holder = (DayViewHolder) dayView.getTag();
        Animation animationFrom;
        Animation animationTo;

        // When expanded is true (day side showing), the row grows to expandedHeight, the day view
        // slides out to the left and the hour view slides in from the right. Otherwise the reverse
        // pair runs and collapsedHeight is restored.
        if (holder.expanded) {
            animationFrom = AnimationUtils.loadAnimation(dayView.getContext(), R.anim.transition_from_right_with_scale);
            animationTo = AnimationUtils.loadAnimation(dayView.getContext(), R.anim.transition_to_left);
            dayView.getLayoutParams().height = expandedHeight;
        } else {
            animationFrom = AnimationUtils.loadAnimation(dayView.getContext(), R.anim.transition_from_left);
            animationTo = AnimationUtils.loadAnimation(dayView.getContext(), R.anim.transition_to_right_with_scale);
            dayView.getLayoutParams().height = collapsedHeight;
        }

        // fillAfter keeps each view at its end position after 300 ms. The listener sits on
        // animationTo, whichever view runs it, and adjusts visibility and touch handling.
        animationFrom.setDuration(300);
        animationFrom.setFillAfter(true);

        animationTo.setDuration(300);
        animationTo.setFillAfter(true);
        animationTo.setAnimationListener(new HourViewAnimationListener(this, holder));

        holder.dayView.clearAnimation();
        holder.hourView.clearAnimation();

        TransitionDrawable background = (TransitionDrawable) holder.dayOfWeek.getBackground();

        // flip between the day view and the hour view
        if (holder.expanded) {
            holder.hourlyIndicator.setVisibility(View.GONE);
            holder.dayView.startAnimation(animationTo);
            holder.hourView.startAnimation(animationFrom);
            // The day name background runs its transition forward over 500 ms when opening and
            // backward when closing.
            background.startTransition(500);
        } else {
            holder.hourlyIndicator.setVisibility(View.VISIBLE);
            holder.dayView.startAnimation(animationFrom);
            holder.hourView.startAnimation(animationTo);
            background.reverseTransition(500);
        }

        //toggle , expanded flag
        holder.expanded = !holder.expanded;

        // After the flip, false means the hour view is open, so this column becomes openedDayView.
        // Closing clears the field only if this was the recorded column.
        if(holder.expanded == false) {
            openedDayView = dayView;
        }else{
            if(openedDayView != null && dayView == openedDayView) {
                openedDayView = null;
            }
        }
    }

    // container for day-level data
    class DayViewHolder {
        /**
         * True while the day side shows and the hour view is closed; both setups set it true, and
         * toggleDayView inverts it.
         */
        boolean expanded;
        TextView dayOfWeek;
        TextView minTemp;
        TextView maxTemp;
        ImageView weatherIcon;
        TextView dayPop;
        HourlyViews hourlyViews;
        View hourlyIndicator;
        View hourlyForecast; // tapping here collapses the hour view
        View dayView; // this flips with hourView
        View hourView; //this flips with dayview
        View showHourView; //to animate the hourlyforecast (arrow)
    }

    // container for hourly data
    class HourlyViews {
        /**
         * Parallel lists indexed by hour slot, with 24 entries each on tablets; phone columns
         * never create them.
         */
        ArrayList<View> hourCells = new ArrayList<View>();
        ArrayList<TextView> times = new ArrayList<TextView>();
        ArrayList<TextView> temps = new ArrayList<TextView>();
        ArrayList<TextView> pops = new ArrayList<TextView>();
        ArrayList<ImageView> icons = new ArrayList<ImageView>();
    }

    /**
     * HourViewAnimationListener puts this one on a column's day view when its hour view opens, and
     * the disable listener there after it closes.
     */
    View.OnTouchListener passThroughEnableListener = new PassThroughEnableListener(this);

    View.OnTouchListener passThroughDisableListener = new PassThroughDisableListener(this);;

}
