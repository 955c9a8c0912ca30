package com.valteno.android.whitelabel.fragments.social;

import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valteno.android.common.dates.WDTDate;
import com.valteno.android.common.location.LocationManager;
import com.valteno.android.common.location.WDTLocation;
import com.valteno.android.whitelabel.fragments.media.MediaProvider;
import com.valteno.android.whitelabel.fragments.social.tabs.ConditionsTabFragment;
import com.valteno.android.whitelabel.fragments.social.tabs.PhotoTabFragment;
import com.valteno.android.whitelabel.fragments.social.tabs.TemperatureTabFragment;
import com.wvue.android.hurricane.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityNavigator;
import unnamed.AnalyticsEvents;
import unnamed.AssetUtils;
import unnamed.JsonUtils;
import unnamed.LayoutUtils;
import unnamed.MediaFeedLoader;
import unnamed.Observation;
import unnamed.PostcardData;
import unnamed.ResourceCache;
import unnamed.SharedPrefs;
import unnamed.StringUtils;
import unnamed.TabTracker;

/**
 * The social-weather report of the current location: a tab for each part (the conditions seen, a
 * photo with a caption, the temperature), each tab's indicator showing what was chosen, and a
 * footer whose button sends the report to the CellJournalist account "cellJournalistFeed" of the
 * host page's media config. The report's description is the JSON that the map's report markers
 * read (WeatherMarkerData). After a report is sent, it is offered as a postcard.
 */
public class WHTSocialWeatherFragment extends Fragment implements LayoutUtils.Callback {

    public enum SubmitState {
        INCOMPLETE, READY, SUBMITTED
    }

    /** The tabs in order; the conditions tab comes first, as the other tabs reach this fragment through it. */
    private static final String[] TABS = {"weather", "photo", "temperature"};
    private static final String[] TAB_TITLES = {"Conditions", "Photo", "Temperature"};

    View footerView;
    TextView submitButton;
    boolean submitting;
    WDTDate lastSubmitDate;
    SubmitState submitState = SubmitState.INCOMPLETE;
    String currentTab = TABS[0];

    private JsonObject mediaData;
    private WDTLocation location;
    private TabHost tabHost;
    private final View[] indicators = new View[TABS.length];
    private ProgressDialog progressDialog;
    private final TabTracker tabTracker = new TabTracker();
    private final Handler handler = new Handler();

    private String conditionName;
    private String conditionIconName;
    private String caption;
    private String photoSource;
    private PostcardData report;
    private Uri reportPhotoUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mediaData = JsonUtils.parseJsonObject(getActivity().getIntent().getStringExtra("mediaConfig"));
    }

    /**
     * Without a current location only a prompt shows; a tap on it tries again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        location = LocationManager.getInstance().getCurrentLocation();
        if (location == null) {
            tabHost = null;
            TextView prompt = (TextView) inflater.inflate(R.layout.fragment_socialweather_prompt, container, false);
            prompt.setText(R.string.errPostcardNoCurrentLocation);
            prompt.setOnClickListener(new WeatherRefreshClickListener(this));
            return prompt;
        }

        // The temperature tab steps around the temperature now.
        Observation observation = location.getMegaFeed() != null ? location.getMegaFeed().getCurrent() : null;
        if (observation != null && observation.tempF != null) {
            SharedPrefs.putInt((int) Math.round(observation.tempF.doubleValue()), "currentTemperature");
            SharedPrefs.apply();
        }
        if (tabTracker.getValue() == null) {
            tabTracker.setValue(SharedPrefs.getInt("currentTemperature", 50));
        }

        View view = inflater.inflate(R.layout.fragment_socialweather, container, false);
        tabHost = (TabHost) view.findViewById(android.R.id.tabhost);
        tabHost.setup();
        int[] contentIds = {R.id.tabWeather, R.id.tabPhoto, R.id.tabTemperature};
        for (int i = 0; i < TABS.length; i++) {
            indicators[i] = inflater.inflate(R.layout.gridcell_weather, null);
            tabHost.addTab(tabHost.newTabSpec(TABS[i]).setIndicator(indicators[i]).setContent(contentIds[i]));
            setIndicator(i, null, TAB_TITLES[i]);
        }
        tabHost.setCurrentTabByTag(currentTab);
        tabHost.setOnTabChangedListener(new TabChangeListener(this));

        footerView = view.findViewById(R.id.footerView);
        submitButton = (TextView) view.findViewById(R.id.submitButton);
        submitButton.setOnClickListener(new SubmitClickListener(this));
        LayoutUtils.whenLaidOut(footerView, this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (tabHost != null && getTabFragment(TABS[0]) == null) {
            addTabFragments();
        }
    }

    private void addTabFragments() {
        getChildFragmentManager().beginTransaction()
                .replace(R.id.tabWeather, new ConditionsTabFragment(), TABS[0])
                .replace(R.id.tabPhoto, new PhotoTabFragment(), TABS[1])
                .replace(R.id.tabTemperature, new TemperatureTabFragment(), TABS[2])
                .commit();
    }

    /** The footer has its size: it shows or hides by the state of the form. */
    @Override
    public void onLaidOut() {
        updateSubmitState();
    }

    public Fragment getTabFragment(String tag) {
        return getChildFragmentManager().findFragmentByTag(tag);
    }

    private void setIndicator(int index, Drawable icon, String title) {
        ((ImageView) indicators[index].findViewById(R.id.cellImage)).setImageDrawable(icon);
        ((TextView) indicators[index].findViewById(R.id.cellLabel)).setText(title);
    }

    /**
     * The conditions tab's choice: the cell's icon, index, label and description.
     */
    public void updateTabHeader(Drawable icon, int index, String label, String description) {
        int iconId = ConditionsTabFragment.ConditionsAdapter.getIconId(index);
        conditionIconName = iconId != 0 ? getResources().getResourceEntryName(iconId).replace("wxcond_flat_", "") : null;
        conditionName = label;
        setIndicator(0, icon, label);
        updateSubmitState();
    }

    /** The photo's source, "camera" or "library". */
    public void setTabTitle(String title) {
        photoSource = title;
        setIndicator(1, null, title);
    }

    /** The temperature tab's text, e.g. "72°", and value. */
    public void storeTemperature(String temperature, int value) {
        tabTracker.setValue(value);
        setIndicator(2, null, temperature);
    }

    /** The photo tab's caption; once the user has set it, the event is tracked. */
    public void sendTabEvent(String eventName, String label, boolean force) {
        caption = label;
        if (force) {
            AnalyticsEvents.track(eventName, tabTracker, getTabSettings());
        }
    }

    /** The captions to choose from: "no caption", then the media config's postcard captions. */
    public List<String> getTabNames() {
        List<String> captions = new ArrayList<String>();
        captions.add(ResourceCache.getString(R.string.postcardNoCaption));
        captions.addAll(JsonUtils.getStringList(JsonUtils.getJsonObject(mediaData, "postcard"), "captions"));
        return captions;
    }

    public JsonObject getTabSettings() {
        return JsonUtils.getJsonObject(mediaData, "analytics");
    }

    public TabTracker getTabTracker() {
        return tabTracker;
    }

    public ProgressDialog getProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Sending your report...");
        }
        return progressDialog;
    }

    /**
     * Opens the profile while it lacks the zip code that a report needs, and tries the screen again
     * shortly, as the current location may have come meanwhile.
     */
    void refresh() {
        if (StringUtils.isEmpty(WHTSocialWeatherProfileActivity.getSavedZip())) {
            ActivityNavigator.startActivity(getActivity(), WHTSocialWeatherProfileActivity.class, null, 0);
        }
        handler.postDelayed(new DelayedRefreshRunnable(this), 1000);
    }

    /** Builds the view again while it is only the prompt. */
    void reload() {
        if (tabHost == null && isAdded()) {
            getFragmentManager().beginTransaction().detach(this).attach(this).commit();
        }
    }

    /**
     * Sends the report with its photo, the reporter's name, email and zip code, at the current
     * location. Without a photo nothing is sent.
     */
    void submitReport() {
        String photo = SharedPrefs.getString("socialWeatherphotoUri");
        byte[] data = photo != null ? AssetUtils.readUriBytes(Uri.parse(photo)) : null;
        if (data == null) {
            Toast.makeText(getActivity(), "Take or choose a photo for your report first.", Toast.LENGTH_LONG).show();
            return;
        }

        JsonObject description = new JsonObject();
        description.addProperty("locationName", location.getName());
        description.addProperty("conditionName", conditionName);
        description.addProperty("conditionIconName", conditionIconName);
        description.addProperty("temperature", String.valueOf(tabTracker.getValue()));
        description.addProperty("caption", caption);
        description.addProperty("zip", WHTSocialWeatherProfileActivity.getSavedZip());
        description.addProperty("hasPhoto", 1);

        report = new PostcardData();
        report.setCaption(caption);
        report.setSource(photoSource);
        report.setLatLng(location.getLatLng());
        report.setName(location.getName());
        report.setTempF(tabTracker.getValue());
        report.setWeather(conditionName);
        report.setStationLogo(JsonUtils.getString(JsonUtils.getJsonObject(mediaData, "postcard"), "stationLogoURL"));
        reportPhotoUri = Uri.parse(photo);

        MediaFeedLoader account = (MediaFeedLoader) MediaProvider.createCjAccount(JsonUtils.getJsonObject(mediaData, "cellJournalistFeed"));
        account.setLocation(location.getLatLng());
        submitting = true;
        submitButton.setText("Sending...");
        getProgressDialog().show();
        account.upload(WHTSocialWeatherProfileActivity.getSavedName(), WHTSocialWeatherProfileActivity.getSavedEmail(), description.toString(), data, new SubmitResultCallback(this));
    }

    /** A new, empty form on the conditions tab. */
    void resetForm() {
        SharedPrefs.remove("socialWeatherphotoUri");
        SharedPrefs.apply();
        conditionName = null;
        conditionIconName = null;
        photoSource = null;
        tabHost.setCurrentTab(0);
        for (int i = 0; i < TABS.length; i++) {
            setIndicator(i, null, TAB_TITLES[i]);
        }
        addTabFragments();
    }

    void clearCaption() {
        caption = null;
    }

    /** Offers the sent report as a postcard. */
    void saveReport() {
        Bundle extras = new Bundle();
        extras.putParcelable("postcardUri", reportPhotoUri);
        extras.putString("postcardInfo", new Gson().toJson(report));
        ActivityNavigator.startActivity(getActivity(), WHTPostcardPreviewActivity.class, extras, 0);
    }

    /** The footer with the submit button slides in once a condition is chosen, and out without one. */
    void updateSubmitState() {
        submitState = conditionName != null ? SubmitState.READY : SubmitState.INCOMPLETE;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) footerView.getLayoutParams();
        ValueAnimator animator = ValueAnimator.ofInt(params.bottomMargin, submitState == SubmitState.READY ? 0 : -footerView.getHeight());
        animator.addUpdateListener(new MarginAnimatorListener(this));
        animator.start();
    }
}
