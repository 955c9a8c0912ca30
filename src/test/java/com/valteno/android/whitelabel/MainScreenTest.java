/*
 * Drives WHTMainActivity through Robolectric from the app's own start and checks the main screen:
 * the sidebar's rows, the tab bar built from a config, badges, pushed warnings, rebuilding on a
 * config change, navigation, foreground state and the back key. Each test runs after bundledConfig
 * has put the bundled config back. It builds its activities through build, so finishActivities can
 * destroy them afterwards, and it lets the main thread run with MainScreen.settle before it
 * asserts. A test config reaches the app in one of two ways: saved and read at start
 * (savedConfig), or served by the station and downloaded (stationConfig).
 */
package com.valteno.android.whitelabel;

import static com.valteno.android.whitelabel.MainScreen.shownIn;
import static com.valteno.android.whitelabel.fragments.ScreenTestSupport.savedConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valteno.android.common.application.WDTBaseApplication;
import com.valteno.android.common.location.LocationTestSupport;
import com.valteno.android.common.location.StandInDocs;
import com.valteno.android.common.location.WDTLocation;
import com.valteno.android.pushlib.WDTPushAlert;
import com.valteno.android.whitelabel.fragments.location.WHTLocationFragment;
import com.valteno.android.whitelabel.fragments.settings.WHTSettingsFragment;
import com.valteno.android.whitelabel.fragments.support.WHTSupportFragment;
import com.valteno.android.whitelabel.interfaces.WHTTabInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppConfig;
import unnamed.BaseMediaFragment;
import unnamed.InterfaceFragment;
import unnamed.SharedPrefs;

/**
 * The main screen through WHTMainActivity under the app's own start.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * The tab tests expect three tabs from these four items, with Settings at tab index 1 and
     * Support at index 2, so the Nowhere item gets no tab and the rest shift down by one.
     */
    private static final String TABS = "{\"rootInterface\": \"tab\", \"sections\": [{\"name\": \"Tabs\", \"items\": ["
            + "{\"class\": \"Nowhere\"}, {\"class\": \"LocationList\"}, {\"class\": \"Settings\"}, {\"class\": \"Support\"}]}]}";

    /**
     * A class rule, so the docs directory lasts for the whole class; each test deletes the station
     * file itself.
     */
    @ClassRule
    public static StandInDocs docs = new StandInDocs();

    /**
     * Every controller a test builds, so finishActivities can pause, stop and destroy each one.
     */
    private final List<ActivityController<WHTMainActivity>> started = new ArrayList<>();

    /** Each test starts from the bundled config; the station serves none. */
    @Before
    public void bundledConfig() {
        // With the station file gone the download brings no config, and the next two lines drop
        // the saved one before loadConfigs reads again, leaving the bundled config.
        new File(docs.getRoot(), StandInDocs.STATION).delete();
        SharedPrefs.remove("jsonconfig_2");
        SharedPrefs.apply();
        AppConfig.getInstance().loadConfigs();
        LocationTestSupport.hostTrackingService(RuntimeEnvironment.getApplication());
    }

    /** The activities of a test end with it, so none hears the next test's config. */
    @After
    public void finishActivities() throws InterruptedException {
        // Lets pending main-thread work and background results land before the activities are
        // destroyed.
        MainScreen.settle(300);
        for (ActivityController<WHTMainActivity> controller : started) {
            controller.pause().stop().destroy();
        }
    }

    private ActivityController<WHTMainActivity> build() {
        ActivityController<WHTMainActivity> controller = Robolectric.buildActivity(WHTMainActivity.class).setup();
        started.add(controller);
        return controller;
    }

    private WHTMainActivity start() throws InterruptedException {
        WHTMainActivity activity = build().get();
        // Half a second of main-thread time lets the first background loads deliver before the
        // test reads the screen.
        MainScreen.settle(500);
        return activity;
    }

    @Test
    public void startShowsTheConfiguredPagesInTheSidebar() throws Exception {
        WHTMainActivity activity = start();

        // The locations section: the saved locations, then the location list.
        List<String> rows = MainScreen.sidebarRows(activity);
        // The expected list starts at "Manage Locations", so the check does not depend on how many
        // saved-location rows sit before it.
        assertEquals("Locations", rows.get(0));
        assertEquals(Arrays.asList("Manage Locations", "Weather", "Radar", "Forecast", "Alerts", "Media", "News", "Video",
                "Photos", "Social", "Traffic", "Postcard", "More", "More Apps", "Store", "Settings", "Support"),
                rows.subList(rows.indexOf("Manage Locations"), rows.size()));
    }

    @Test
    public void theTabInterfaceShowsATabPerItemOfTheFirstPage() throws Exception {
        savedConfig(TABS);
        WHTMainActivity activity = start();

        ViewGroup tabBar = (ViewGroup) activity.findViewById(R.id.tabBar);
        // Three tabs for four items: Nowhere has none, so LocationList, Settings and Support fill
        // indexes 0, 1 and 2.
        assertEquals(3, tabBar.getChildCount());
        assertEquals("Settings", ((TextView) tabBar.getChildAt(1).findViewById(R.id.tabTitle)).getText());

        tabBar.getChildAt(2).performClick();
        MainScreen.settle(500);
        assertTrue(shownIn(activity, R.id.tabContentLayout) instanceof WHTSupportFragment);
    }

    @Test
    public void aBadgeShowsOnTheTabOfItsScreenWhateverItemsWereSkipped() throws Exception {
        savedConfig(TABS);
        WHTMainActivity activity = start();
        InterfaceFragment tabs = activity.getManager().getInterfaceFragment();
        // Content (0, 1) is taken as the Settings page, and its badge is expected on tab 1, the
        // Settings tab.
        BaseMediaFragment settings = tabs.getSections().getContent(0, 1);

        tabs.onAlertCountChanged(settings, 3);

        View badge = ((ViewGroup) activity.findViewById(R.id.tabBar)).getChildAt(1).findViewById(R.id.tabBadgeCount);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", ((TextView) badge).getText());
    }

    @Test
    public void aPushedWarningShowsTheLocationTab() throws Exception {
        // Nowhere and LocationList become one Location item, so the tabs are Location, Settings
        // and Support, and the click below leaves the location tab before the warning comes.
        savedConfig(TABS.replace("{\"class\": \"Nowhere\"}, {\"class\": \"LocationList\"}", "{\"class\": \"Location\"}"));
        WHTMainActivity activity = start();
        ViewGroup tabBar = (ViewGroup) activity.findViewById(R.id.tabBar);
        tabBar.getChildAt(2).performClick();
        MainScreen.settle(500);

        WDTPushAlert warning = WDTPushAlert.create("{\"aps\":{\"sound\":\"111.aiff\",\"alert\":{\"alertid\":\"501\"}}}");
        // The warning comes with a location, and the interface is expected to switch back to the
        // location tab's page.
        activity.getManager().getInterfaceFragment().displayAlert(warning, new WDTLocation("Home", 29.95, -90.07));
        MainScreen.settle(500);

        assertTrue(shownIn(activity, R.id.tabContentLayout) instanceof WHTLocationFragment);
    }

    /** The station serves this config, and the app downloads it as at the start. */
    private static void stationConfig(String json) throws Exception {
        // The next download now returns this JSON instead of nothing.
        docs.write(StandInDocs.STATION, json);
        AppConfig.getInstance().setStationIdentifier(null);
        AppConfig.getInstance().setStationIdentifier("WVUE");
        // A full second lets the download, the parse and the interface rebuild finish before the
        // caller asserts.
        MainScreen.settle(1000);
    }

    @Test
    public void aChangedStationConfigRebuildsTheInterfaceAndTheOldPagesGo() throws Exception {
        WHTMainActivity activity = start();
        InterfaceFragment before = activity.getManager().getInterfaceFragment();
        // The bundled config shows a location page in content_frame, and after the rebuild this
        // old page must be detached.
        Fragment weather = shownIn(activity, R.id.content_frame);

        stationConfig(TABS);

        assertTrue(activity.getManager().getInterfaceFragment() instanceof WHTTabInterface);
        assertNotSame(before, activity.getManager().getInterfaceFragment());
        assertTrue(weather instanceof WHTLocationFragment);
        assertFalse(weather.isAdded());
    }

    @Test
    public void aChangedConfigRemovesTheOldTabsPages() throws Exception {
        savedConfig(TABS);
        WHTMainActivity activity = start();
        InterfaceFragment before = activity.getManager().getInterfaceFragment();
        BaseMediaFragment firstTab = before.getSections().getContent(0, 0);

        // Store after Support makes five items, and with Nowhere still tabless the bar has four.
        stationConfig(TABS.replace("{\"class\": \"Support\"}", "{\"class\": \"Support\"}, {\"class\": \"Store\"}"));

        assertFalse(firstTab.isAdded());
        assertEquals(4, ((ViewGroup) activity.findViewById(R.id.tabBar)).getChildCount());
        // Compared by identity, so the shown page must come from the new interface's sections, not
        // be kept from the old ones.
        assertTrue(shownIn(activity, R.id.tabContentLayout) == activity.getManager().getInterfaceFragment().getSections().getContent(0, 0));
    }

    @Test
    public void aSidebarRowOpensItsScreenUnderItsTitle() throws Exception {
        WHTMainActivity activity = start();

        // Settings opens twice with Support between, so returning to a page opened before must set
        // its header title too.
        for (String title : Arrays.asList("Settings", "Support", "Settings")) {
            assertTrue(MainScreen.tap(activity, title));
            MainScreen.settle(500);
            assertEquals(title, activity.getHeaderBar().getTitle());
        }
        assertTrue(shownIn(activity, R.id.content_frame) instanceof WHTSettingsFragment);
    }

    @Test
    public void theAppIsInTheForegroundWhileAnActivityIsStarted() throws Exception {
        ActivityController<WHTMainActivity> first = build();
        ActivityController<WHTMainActivity> second = build();

        first.pause().stop();
        // With one of the two stopped, the other still keeps the app in the foreground.
        assertTrue(WDTBaseApplication.getInstance().isForeground());
        second.pause().stop();
        assertFalse(WDTBaseApplication.getInstance().isForeground());
        // Both resume again, so finishActivities tears them down from the resumed state as in the
        // other tests.
        first.start().resume();
        second.start().resume();
    }

    @Test
    public void backTwiceWithinASecondExits() throws Exception {
        WHTMainActivity activity = start();

        activity.onBackPressed();
        assertEquals("Double tap on the back button to quit.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // 1100 ms passes the one-second window, so the next press counts as a first press again
        // and does not finish; only the press right after it does.
        MainScreen.settle(1100);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsOpenOverTheScreenAndBackClosesThem() throws Exception {
        WHTMainActivity activity = start();

        activity.showSettingsFragment();
        MainScreen.settle(500);
        assertTrue(shownIn(activity, R.id.fullScreenLayout) instanceof WHTSettingsFragment);

        activity.onBackPressed();
        MainScreen.settle(500);
        assertFalse(activity.isFinishing());
        // Back closes the full-screen page and leaves the activity running.
        assertEquals(null, shownIn(activity, R.id.fullScreenLayout));
    }
}
