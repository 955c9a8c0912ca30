/*
 * Shows the current observation from one WDTLocation's feed: temperature, feels-like, condition
 * text and icon, humidity, dew point, wind, pressure with a trend arrow, and the location name.
 * onCreateView inflates the layout, keeps each widget in a field and prepares two fade animations.
 * The location arrives through setLocation, and updateViews copies the feed's current Observation
 * into the stored widgets. Drawing happens at onActivityCreated and again on each setLocation
 * while attached, so a location supplied before the views exist is drawn once the activity is
 * created. setHeaderVisible only takes effect if it is called before onCreateView.
 */
package com.valteno.android.whitelabel.fragments.location.weather;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.valteno.android.common.location.WDTLocation;
import com.wvue.android.hurricane.R;

import unnamed.AlertUtil;
import unnamed.DataLogger;
import unnamed.Observation;
import unnamed.ScreenUtils;
import unnamed.WeatherForecastFeed;
import unnamed.WeatherIcons;

public class CurrentConditionFragment extends Fragment {

    /**
     * Source of every value shown; while it or its feed is null, updateViews leaves all widgets
     * untouched.
     */
    private WDTLocation location;
    private TextView feelsLikeText;
    private TextView tempText;
    private TextView wxText;
    private TextView humidityText;
    private TextView dewPointText;
    private TextView pressureText;
    private TextView windText;
    private TextView locationNameText;
    private ImageView wxIconView;
    private View headerView;

    private ImageView pressureTrendView;
    View conditionView1;
    View conditionView2;
    Animation fadeInAnim;
    Animation fadeOutAnim;
    boolean animate = true;
    /**
     * Read only in onCreateView, so changing it after the view is built does not show or hide the
     * header.
     */
    private boolean headerVisible = false;

    public void setHeaderVisible(boolean value) {headerVisible = value;}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_currentcondition_summary, container, false);
        feelsLikeText = (TextView) view.findViewById(R.id.currentConditionFeelsLike);
        tempText = (TextView) view.findViewById(R.id.currentConditionTemp);
        wxText = (TextView) view.findViewById(R.id.currentConditionWxText);
        wxIconView = (ImageView) view.findViewById(R.id.currentConditionWxImageView);

        humidityText = (TextView) view.findViewById(R.id.humidityTextView);
        dewPointText = (TextView) view.findViewById(R.id.dewPointTextView);
        pressureText = (TextView) view.findViewById(R.id.pressureTextView);
        windText = (TextView) view.findViewById(R.id.windTextView);
        pressureTrendView = (ImageView) view.findViewById(R.id.pressureTrendImage);

        locationNameText = (TextView) view.findViewById(R.id.locationName);

        conditionView1 = view.findViewById(R.id.currentCondView1);
        conditionView2 = view.findViewById(R.id.currentCondView2);
        headerView = view.findViewById(R.id.currentConditionHeaderView);

        // pre-create the transition animations for use later
        fadeInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.fadein_image);
        // setFillAfter keeps the animation's last frame applied after it ends, so a faded view
        // stays faded instead of snapping back.
        fadeInAnim.setFillAfter(true);

        fadeOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.fadeout_image);
        fadeOutAnim.setFillAfter(true);

        // conditionView2 is optional in the layout. When ScreenUtils.isNotTablet() is true it
        // starts faded out and the whole view gets the flip click listener; otherwise it is just
        // made visible and no click handling is attached.
        if (conditionView2 != null) {
            if (ScreenUtils.isNotTablet())  {
                conditionView2.startAnimation(fadeOutAnim);
                view.setOnClickListener(clickListener);
            }
            else {
                conditionView2.setVisibility(View.VISIBLE);
            }
        }
        // hide the embedded header unless it was requested
        if (!headerVisible && headerView != null) {
            headerView.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The widgets exist by this point, so a location stored by an earlier setLocation is drawn
        // here.
        updateViews();
    }

    public void setLocation(WDTLocation location) {
        this.location = location;

        // Without a feed there is nothing to draw, but the location is still stored for
        // onActivityCreated; drawing now happens only when AlertUtil.isAttached reports the
        // fragment attached.
        if (this.location != null && this.location.getMegaFeed() != null) {
            if (AlertUtil.isAttached(this)) {
                updateViews();
            }
        }
    }

    private void updateViews() {
        // Each widget is null-checked because findViewById returns null for ids the inflated
        // layout lacks, so a layout may leave out any of these fields.
        if (location != null && location.getMegaFeed() != null) {

            Observation current = location.getMegaFeed().getCurrent();

            if (current != null) {
                if (feelsLikeText != null) {
                    feelsLikeText.setText("Feels Like " + WeatherForecastFeed.formatNumber(current.getApparentTempF()) + "\u00B0");
                }

                Number temp = current.getTempF();
                // Logged only while the location reports it is moving and a temperature exists;
                // intValue truncates, so 71.8 is logged as 71.
                if (location.isMoving() && temp != null){
                    DataLogger.logValue(temp.intValue());
                }
                if (tempText != null) {
                    tempText.setText(WeatherForecastFeed.formatNumber(temp) + "\u00B0");
                }

                if (wxText != null) {
                    wxText.setText(WeatherForecastFeed.valueOrDash(current.getWeather()));
                }

                if (humidityText != null) {
                    humidityText.setText(WeatherForecastFeed.formatNumber(current.getHumidity()) + "%");
                }

                if (dewPointText != null) {
                    dewPointText.setText(WeatherForecastFeed.formatNumber(current.getDewpointF()) + "\u00B0");
                }

                if (windText != null) {
                    // Builds text such as "NW @ 12mph", with valueOrDash supplying the direction
                    // when it is missing.
                    windText.setText(WeatherForecastFeed.valueOrDash((current.getWindDirection())) +
                            " @ " + WeatherForecastFeed.formatNumber(current.getWindSpeedMph()) + "mph");
                }

                if (pressureText != null) {
                    // Pressure is the only value passed an explicit "%.2f" pattern, asking for two
                    // decimal places.
                    pressureText.setText(WeatherForecastFeed.formatNumber(current.getPressureIn(), "%.2f") + "in");
                }

                if (pressureTrendView != null) {
                    Observation.PressureTrend trend = current.getPressureTrend();
                    // Only falling and rising trends get an arrow; any other trend sets resource
                    // 0, which clears an arrow left by an earlier update.
                    switch (trend) {
                        case WDTMegaFeedPressureTrendFalling:
                            pressureTrendView.setImageResource(com.valteno.android.whitelabel.R.drawable.pressure_arrow_down);
                            break;

                        case WDTMegaFeedPressureTrendRising:
                            pressureTrendView.setImageResource(com.valteno.android.whitelabel.R.drawable.pressure_arrow_up);
                            break;

                        default:
                            pressureTrendView.setImageResource(0);
                            break;
                    }
                }

                int iconID = WeatherIcons.getIconResId(current.getIconCode());
                // A zero id means no icon was found for the code; the icon from the previous
                // update then stays in place.
                if(wxIconView != null && iconID != 0) {
                    wxIconView.setImageResource(iconID);
                }

                if (locationNameText != null) {
                    locationNameText.setText(location.getName());
                }
            }
        }
    }

    /**
     * Created along with the fragment, and attached in onCreateView only on non-tablet layouts.
     */
    private View.OnClickListener clickListener = new FlipClickListener(this);
}
