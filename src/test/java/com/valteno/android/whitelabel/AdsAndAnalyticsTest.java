/*
 * Starts the full app with a station config built from the bundled default.json, opens the News
 * page, and checks what its ad container holds and what the analytics trackers log. openNews
 * merges the test's members into the config and writes it to the station address held by the
 * session rule. It then builds the main activity and waits until the downloaded config's renamed
 * page shows in the sidebar before tapping it. Ad checks read the page's adViewLayout, and tracker
 * checks read the messages Robolectric's ShadowLog captured under each tracker's tag. The last two
 * tests call AnalyticsManager.track directly, with no activity.
 */
package com.valteno.android.whitelabel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valteno.android.common.location.StandInDocs;
import com.valteno.android.whitelabel.managers.FeatureManager;
import com.valteno.android.whitelabel.managers.SessionTestSupport;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import unnamed.AnalyticsManager;
import unnamed.StoreHelper;

/**
 * Banner ads: the vendor of the config's "ads" section puts its view in the ad container of a
 * page whose config has "ads". Analytics: the trackers of the bundled config's "analytics"
 * section hear the app start and each page's configured events.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsAndAnalyticsTest {

    /**
     * A top-level ads section with a vendor id and a keyword, shared by three tests.
     */
    private static final String VERVE = "{\"ads\": {\"vendorID\": \"verve\", \"adKeyword\": \"weather\"}}";

    @Rule
    public final SessionTestSupport session = new SessionTestSupport();

    /**
     * Once per class, the app's singletons are reset so that none carry over from earlier test
     * classes.
     */
    @BeforeClass
    public static void freshSingletons() {
        SessionTestSupport.reset();
    }

    /**
     * The station serves the bundled config with the members of stationConfig added, and those of
     * newsPage in place of the News page's ads (titled "Station News" there); the app starts and the
     * page is opened.
     */
    private Fragment openNews(String stationConfig, String newsPage) throws Exception {
        // The path is relative to the test's working directory, which must be the module root.
        JsonObject config = JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get("src/main/assets/plist/default.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        // Top-level members of stationConfig replace any members of the same name in the bundled
        // config.
        addAll(JsonParser.parseString(stationConfig).getAsJsonObject(), config);
        // Assumes the News page is the first item of the third section of the bundled config.
        JsonObject news = config.getAsJsonArray("sections").get(2).getAsJsonObject().getAsJsonArray("items").get(0)
                .getAsJsonObject();
        // Removed first, so that with "{}" as newsPage the page has no ads at all, and otherwise
        // only the test's ads apply.
        news.remove("ads");
        addAll(JsonParser.parseString(newsPage).getAsJsonObject(), news);
        // The new title tells the downloaded station config apart from the bundled one in the
        // sidebar.
        news.addProperty("title", "Station News");
        session.write(StandInDocs.STATION, config.toString());

        WHTMainActivity activity = Robolectric.buildActivity(WHTMainActivity.class).setup().get();
        // The station's config replaces the bundled one once it is downloaded.
        for (int i = 0; i < 300 && !MainScreen.sidebarRows(activity).contains("Station News"); i++) {
            // Up to 300 rounds of 100 ms, about 30 s, before the tap below fails the test.
            MainScreen.settle(100);
        }
        assertTrue(MainScreen.tap(activity, "Station News"));
        // Gives the page time to build its views and request its ad.
        MainScreen.settle(500);
        Fragment page = MainScreen.shownIn(activity, R.id.content_frame);
        assertNotNull("the News page is not shown", page);
        return page;
    }

    private static void addAll(JsonObject members, JsonObject to) {
        for (Map.Entry<String, com.google.gson.JsonElement> member : members.entrySet()) {
            // JsonObject.add replaces any member of that name that is already present.
            to.add(member.getKey(), member.getValue());
        }
    }

    private static ViewGroup adContainer(Fragment page) {
        return (ViewGroup) page.getView().findViewById(R.id.adViewLayout);
    }

    private static List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        // ShadowLog keeps every message logged under a tag during the test.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void aVerveAdShowsItsPlaceholderOnThePage() throws Exception {
        ViewGroup ad = adContainer(openNews(VERVE, "{\"ads\": {}}"));

        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals(1, ad.getChildCount());
        assertTrue(ad.getChildAt(0) instanceof com.garrotor.advert.AdView);
    }

    @Test
    public void noAdWhileTheFeaturesHideAds() throws Exception {
        // Recording the purchase and then restoring purchases is what makes the feature manager
        // hide ads.
        StoreHelper.recordPurchase(".prod.essentialspack");
        FeatureManager.getInstance().getBillingHelper().restorePurchases();

        ViewGroup ad = adContainer(openNews(VERVE, "{\"ads\": {}}"));

        // The container is hidden and also left empty.
        assertEquals(View.GONE, ad.getVisibility());
        assertEquals(0, ad.getChildCount());
    }

    @Test
    public void noAdOnAPageWithoutAds() throws Exception {
        assertEquals(0, adContainer(openNews(VERVE, "{}")).getChildCount());
    }

    @Test
    public void doubleClickShowsTheSizeThatThePhoneAsksFor() throws Exception {
        ViewGroup ad = adContainer(openNews("{\"ads\": {\"vendorID\": \"google\", \"account\": \"1234\"}}",
                "{\"ads\": {\"androidPhone\": {\"adKey\": \"news\", \"adSize\": \"mediumRectangle\"}}}"));

        PublisherAdView view = (PublisherAdView) ad.getChildAt(0);
        // The medium rectangle is 250 dp high, so the minimum height is 250 times the density,
        // rounded: 250 px at density 1 and 500 px at density 2.
        assertEquals(Math.round(250 * view.getResources().getDisplayMetrics().density), view.getMinimumHeight());
    }

    @Test
    public void adMobShowsItsBanner() throws Exception {
        ViewGroup ad = adContainer(openNews("{\"ads\": {\"vendorID\": \"admob\", \"account\": \"1234\"}}",
                "{\"ads\": {\"adKey\": \"news\"}}"));

        assertTrue(ad.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
    }

    @Test
    public void freeWheelPlacesItsSlotWhenTheRequestCompletes() throws Exception {
        ViewGroup ad = adContainer(openNews("{\"ads\": {\"vendorID\": \"freewheel\", \"adManagerUrl\": "
                + "\"http://fw.example/AdManager.apk\", \"networkID\": \"42\", \"serverURL\": \"http://fw.example/ad\", "
                + "\"account\": \"profile\"}}",
                "{\"ads\": {\"android_phone\": {\"adUnit\": \"banner\", \"siteSection\": \"news\", \"slotName\": \"top\"}}}"));

        // The slot is a TextView reading "Ad", placed only after the ad request completes.
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals("Ad", ((TextView) ad.getChildAt(0)).getText().toString());
    }

    @Test
    public void theTrackersSeeTheAppStartAndThePageAppear() throws Exception {
        // Each member is named after an event and a tracker, so opening the page fires "appear" on
        // three trackers.
        openNews("{}", "{\"analytics\": {\"appear-gan\": {\"track\": \"page\", \"pageName\": \"News page\"}, "
                + "\"appear-flurry\": {\"track\": \"page\", \"eventName\": \"News\"}, "
                + "\"appear-omniture\": {\"track\": \"page\", \"appState\": \"News\", \"contextData\": {\"section\": \"news\"}}}}");

        List<String> hits = logged("GoogleAnalytics");
        // The logged hits are the assertion message, so a failure shows what was logged.
        assertTrue(hits.toString(), hits.contains("UA-00000000-1 screen=null {session=start, type=screenview}"));
        assertTrue(hits.toString(), hits.contains("UA-00000000-1 screen=News page {type=screenview}"));
        List<String> flurry = logged("FlurryAgent");
        // The session start comes first, before the page view.
        assertEquals("session start flurry-api-key", flurry.get(0));
        assertTrue(flurry.toString(), flurry.contains("page view"));
        assertTrue(logged("AdobeMobile").toString(), logged("AdobeMobile").contains("page News {section=news}"));
        assertEquals("enter foreground 1000000", logged("comScore").get(0));
        assertEquals("session 1000", logged("MobileAppTracker").get(0));
    }

    @Test
    public void anEventsParametersFillTheTrackedNames() {
        JsonObject page = JsonParser.parseString("{\"productChanged-gan\": {\"track\": \"event\", \"eventName\": \"Map\", "
                + "\"actionName\": \"{product} layer\", \"labelName\": \"{product}\", \"value\": \"1\"}}").getAsJsonObject();
        JsonObject params = new JsonObject();
        params.addProperty("product", "radar");

        // track picks the page's "productChanged-gan" member and fills each {product} from params.
        AnalyticsManager.getInstance().track("productChanged", page, params);

        // The logged fields appear in key order, with radar replacing {product} in the action and
        // the label.
        assertEquals("UA-00000000-1 screen=null {action=radar layer, category=Map, label=radar, type=event, value=1}",
                logged("GoogleAnalytics").get(0));
    }

    @Test
    public void aFlurryPageViewNeedsNoEventName() {
        JsonObject page = JsonParser.parseString("{\"appear-flurry\": {\"track\": \"page\"}}").getAsJsonObject();

        AnalyticsManager.getInstance().track("appear", page, new JsonObject());

        assertTrue(logged("FlurryAgent").toString(), logged("FlurryAgent").contains("page view"));
    }
}
