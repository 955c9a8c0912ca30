package com.valteno.android.whitelabel.fragments.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valteno.android.common.location.LocationManager;
import com.valteno.android.common.location.LocationTestSupport;
import com.valteno.android.common.location.StandInDocs;
import com.valteno.android.common.location.WDTLocation;
import com.valteno.android.whitelabel.WHTMainActivity;
import com.wvue.android.hurricane.R;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import stubs.StandInServer;

import unnamed.AppConfig;
import unnamed.SharedPrefs;

/**
 * The social-weather report, opened as the location page opens it: conditions, photo, caption and
 * temperature go to CellJournalist, and the sent report becomes a postcard to share.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialWeatherReportTest {

    /** The location page's media config, as WHTLocationFragment hands it on. */
    private static final String MEDIA_CONFIG = "{\"class\":\"Location\",\"allowSocialReports\":true,"
            + "\"postcard\":{\"captions\":[\"Greetings from the storm\"]},"
            + "\"cellJournalistFeed\":{\"vendorId\":\"wvue\",\"partitionId\":\"7\",\"channelId\":\"1\",\"allowUploads\":true}}";

    @Rule
    public StandInDocs docs = new StandInDocs();

    /**
     * Set only by `openFromApp`; tests that open the report directly leave it null, which is why
     * `stop` checks it.
     */
    private ActivityController<WHTMainActivity> main;
    /**
     * Every test opens the screen at least once, and `stop` tears this controller down without a
     * null check; a test that opens twice must destroy the first screen itself, because this field
     * is overwritten.
     */
    private ActivityController<WHTSocialWeatherActivity> screen;
    private WHTSocialWeatherActivity activity;
    /**
     * Tests read the fragment's `submitButton`, `submitting` and `submitState` directly rather
     * than through the UI.
     */
    private WHTSocialWeatherFragment report;

    @Before
    public void locate() throws Exception {
        // Clears location state left by earlier tests before the singletons are built again below.
        LocationTestSupport.reset();
        // The bundled config, whatever an earlier test left in the config singleton.
        AppConfig.getInstance().loadConfigs();
        // Creates the location manager singleton before the tracking service is hosted;
        // `SocialTestSupport.locate` needs that service bound.
        LocationManager.getInstance();
        LocationTestSupport.hostTrackingService(RuntimeEnvironment.getApplication());
        // Waits until the current location has conditions, so the conditions tab and the upload
        // both see the 88 °F feed.
        SocialTestSupport.locate(docs.getRoot());
    }

    @After
    public void stop() throws Exception {
        // The app's local broadcasts outlive the test: the photo tab's receiver goes with its view.
        screen.pause().stop().destroy();
        // Only `openFromApp` creates the main screen.
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    /** As the location page opens it: its report button in the header bar, on the current location. */
    private void openFromApp() {
        // `setup` runs the activity through create, start and resume; the idle that follows
        // flushes posted work so the header bar holds its buttons.
        main = Robolectric.buildActivity(WHTMainActivity.class).setup();
        idle();
        ViewGroup header = main.get().getHeaderBar();
        ArrayList<View> items = new ArrayList<>();
        header.addTouchables(items);
        // Every clickable ImageView in the header is tapped, not only the report button.
        // `getNextStartedActivity` then yields the first activity started, so the report button
        // must be the only one that starts one, or the cast in `open` fails.
        for (View item : items) {
            if (item instanceof ImageView && item.hasOnClickListeners()) {
                item.performClick();
            }
        }
        open(shadowOf(main.get()).getNextStartedActivity());
    }

    private void open() {
        // Uses the fixed media config: reports allowed, one postcard caption, uploads on.
        open(new Intent(RuntimeEnvironment.getApplication(), WHTSocialWeatherActivity.class).putExtra("mediaConfig", MEDIA_CONFIG));
    }

    private void open(Intent intent) {
        // `setup` is followed by an idle so the tab fragments have views before the report
        // fragment is looked up.
        screen = Robolectric.buildActivity(WHTSocialWeatherActivity.class, intent).setup();
        activity = screen.get();
        idle();
        // Assumes the report fragment is the first fragment the activity adds.
        report = (WHTSocialWeatherFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View tab(String tag) {
        // The tags used are "weather", "photo" and "temperature"; the tab's view is null until
        // that tab fragment is created.
        return report.getTabFragment(tag).getView();
    }

    /**
     * `getChildAt` counts only the cells the grid has laid out, so the index must be a visible
     * cell. Cell 9 is the one the upload below names "Rain".
     */
    private void chooseCondition(int cell) {
        ((GridView) tab("weather").findViewById(R.id.conditionsGrid)).getChildAt(cell).performClick();
    }

    @Test
    public void aReportWithConditionPhotoAndTemperatureReachesCellJournalist() throws Exception {
        // Opened the way the app opens it, so the location name comes from the current location,
        // as the upload check shows.
        openFromApp();
        // The profile goes first: a submit without a saved zip opens the profile screen instead of
        // sending anything.
        saveProfile();
        chooseCondition(9);
        Uri photo = choosePhoto();
        // One step up from the served 88 °F gives the "89" expected in the uploaded JSON.
        tab("temperature").findViewById(R.id.buttonStepUp).performClick();

        report.submitButton.performClick();
        // The submit does not finish within the click, so the test polls the fragment's flag until
        // it drops.
        LocationTestSupport.await(() -> !report.submitting);

        StandInServer.Received upload = upload();
        assertEquals("POST", upload.method);
        String form = upload.text();
        // The caption is empty because none was chosen; the zip is the one the profile saved, and
        // `hasPhoto` is 1 because a photo was picked.
        assertTrue(form, form.contains("{\"locationName\":\"Current Location\",\"conditionName\":\"Rain\",\"conditionIconName\":\"rain\","
                + "\"temperature\":\"89\",\"caption\":\"\",\"zip\":\"70112\",\"hasPhoto\":1}"));
        // The name, email and the 29.95 latitude of the fix from setup all travel in the same
        // form.
        assertTrue(form.contains("pat@example.com") && form.contains("Pat") && form.contains("29.95"));
        // Decoding both sides as ISO-8859-1 maps each byte to exactly one char, so a substring
        // check finds the photo's raw PNG bytes inside the multipart body.
        assertTrue(new String(upload.body, "ISO-8859-1").contains(new String(Files.readAllBytes(new File(photo.getPath()).toPath()), "ISO-8859-1")));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.cjUploadSuccess), ShadowToast.getTextOfLatestToast());
        // The form starts again, and the sent report is offered as a postcard.
        assertNull(SharedPrefs.getString("socialWeatherphotoUri"));
        // The postcard screen is started with the very URI that was picked.
        assertEquals(photo, shadowOf(activity).getNextStartedActivity().getParcelableExtra("postcardUri"));
    }

    @Test
    public void aCaptionGoesWithTheReportAndItsPostcard() throws Exception {
        open();
        saveProfile();
        chooseCondition(0);
        choosePhoto();
        // The caption button shows the caption list; the idle below lets the list lay out its rows
        // before one is clicked.
        tab("photo").findViewById(R.id.changeCaptionButton).performClick();
        ListView captions = (ListView) tab("photo").findViewById(R.id.captionList);
        idle();
        // Row 1, not row 0, carries the config's one caption, as the upload check below confirms.
        captions.performItemClick(captions.getChildAt(1), 1, 1);

        report.submitButton.performClick();
        LocationTestSupport.await(() -> !report.submitting);

        assertTrue(upload().text().contains("\"caption\":\"Greetings from the storm\""));
        // The activity started after a successful send is the postcard preview, built here from
        // that started intent.
        WHTPostcardPreviewActivity postcard = Robolectric.buildActivity(WHTPostcardPreviewActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        idle();
        postcard.findViewById(R.id.buttonShare).performClick();
        // Share starts a chooser whose EXTRA_INTENT wraps the actual send intent carrying subject
        // and image.
        Intent share = shadowOf(postcard).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Greetings from the storm", share.getStringExtra(Intent.EXTRA_SUBJECT));
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream in = postcard.getContentResolver().openInputStream(image)) {
            // The shared image is 640 wide although the picked photo is 40×20, so the postcard is
            // drawn at its own width.
            assertEquals(640, BitmapFactory.decodeStream(in).getWidth());
        }
        assertTrue(postcard.isFinishing());
    }

    @Test
    public void aReportWithoutAPhotoIsNotSent() throws Exception {
        open();
        saveProfile();
        chooseCondition(0);
        report.submitButton.performClick();
        // No polling is needed: without a photo, the click only shows a toast, which the idle lets
        // through.
        idle();

        assertFalse(report.submitting);
        // `upload` returns null when the server saw no upload request.
        assertNull(upload());
        assertEquals("Take or choose a photo for your report first.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theProfileKeepsTheReportersDetailsAndShowsTheTerms() throws Exception {
        open();
        // The saved zip is read statically, so it reflects only what a profile screen saved, not
        // any open screen.
        assertNull(WHTSocialWeatherProfileActivity.getSavedZip());
        saveProfile();
        assertEquals("70112", WHTSocialWeatherProfileActivity.getSavedZip());

        // Built without an intent; the fields show what `saveProfile` stored.
        WHTSocialWeatherProfileActivity profile = Robolectric.buildActivity(WHTSocialWeatherProfileActivity.class).setup().get();
        assertEquals("pat@example.com", ((TextView) profile.findViewById(R.id.profileEmail)).getText().toString());
        profile.findViewById(R.id.termsButton).performClick();
        idle();
        // The terms dialog is found by its fragment tag; after dismiss the same lookup returns
        // null.
        DialogFragment terms = (DialogFragment) profile.getSupportFragmentManager().findFragmentByTag("termsConditionsDialog");
        TextView text = (TextView) terms.getView().findViewById(R.id.textView);
        assertTrue(text.getText().toString().startsWith("Terms and Conditions for Weather Reports"));
        terms.getView().findViewById(R.id.buttonDismiss).performClick();
        idle();
        assertNull(profile.getSupportFragmentManager().findFragmentByTag("termsConditionsDialog"));
    }

    @Test
    public void aFailedUploadKeepsTheReport() throws Exception {
        open();
        saveProfile();
        chooseCondition(0);
        choosePhoto();
        // With the server stopped, the upload request cannot succeed.
        docs.server.stop();

        report.submitButton.performClick();
        LocationTestSupport.await(() -> !report.submitting);

        assertNotNull(ShadowToast.getTextOfLatestToast());
        // Some toast is shown, but it is not the success message.
        assertFalse(RuntimeEnvironment.getApplication().getString(R.string.cjUploadSuccess).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.cjSubmitReport), report.submitButton.getText().toString());
        assertFalse(report.getProgressDialog().isShowing());
        // The photo choice is kept in preferences for a retry, unlike after a successful send.
        assertNotNull(SharedPrefs.getString("socialWeatherphotoUri"));
        // No postcard is offered after a failure.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aSecondReportScreenTakesTheTabsChoices() throws Exception {
        open();
        // The first screen is destroyed before a second one is opened in the same test.
        screen.pause().stop().destroy();
        open();

        chooseCondition(4);
        // The choices made on the second screen must reach its own fragment and not the destroyed
        // one.
        assertEquals(WHTSocialWeatherFragment.SubmitState.READY, report.submitState);
        choosePhoto();
        assertNotNull(SharedPrefs.getString("socialWeatherphotoUri"));
    }

    /** Opened at night and again, in the same run of the app, where the sun is up: the conditions show the day's descriptions. */
    @Test
    public void theConditionsTabReopenedInDaytimeShowsTheDayConditions() throws Exception {
        open();
        GridView grid = (GridView) tab("weather").findViewById(R.id.conditionsGrid);
        // Under the feed's fixed sunrise and sunset, cell 0 is labelled with the night
        // description.
        assertEquals("Clear skies", grid.getChildAt(0).findViewById(R.id.cellLabel).getTag());

        // The sun rose an hour ago and sets in an hour where the device moves, in the feed's zone.
        SimpleDateFormat zoneTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // Times are written in the feed's own zone, so they line up with how the feed's times are
        // read.
        zoneTime.setTimeZone(TimeZone.getTimeZone("America/Chicago"));
        // Now minus one hour and now plus one hour bracket the present moment, so at the new
        // position the sun is up.
        long now = System.currentTimeMillis();
        File forecast = new File(docs.getRoot(), "forecast-service.example/feeds/mobile/mega2.php");
        // The served file is rewritten in place; only the two fixed timestamps change.
        docs.write("forecast-service.example/feeds/mobile/mega2.php", new String(Files.readAllBytes(forecast.toPath()), "UTF-8")
                .replace("2024-06-01 06:00:00", zoneTime.format(new Date(now - 3600000)))
                .replace("2024-06-01 20:00:00", zoneTime.format(new Date(now + 3600000))));
        WDTLocation current = LocationManager.getInstance().getCurrentLocation();
        // The old conditions object is kept so the wait below can compare by reference for a fresh
        // one.
        Object nightConditions = current.getMegaFeed().getCurrent();
        Location fix = new Location("gps");
        fix.setLatitude(30.45);
        fix.setLongitude(-91.19);
        // A fix at another position makes the location manager fetch the rewritten feed.
        LocationManager.getInstance().onLocationUpdate(fix);
        LocationTestSupport.await(() -> current.getMegaFeed().getCurrent() != nightConditions);
        // The tab is only built when the screen opens, so the screen is closed and reopened to see
        // the new conditions.
        screen.pause().stop().destroy();
        open();

        grid = (GridView) tab("weather").findViewById(R.id.conditionsGrid);
        assertEquals("Sunny skies", grid.getChildAt(0).findViewById(R.id.cellLabel).getTag());
    }

    /** Through the profile screen that a submit without a zip code opens. */
    private void saveProfile() {
        report.submitButton.performClick();
        Intent profileIntent = shadowOf(activity).getNextStartedActivity();
        // Checks that the submit opened the profile screen and not some other activity.
        assertEquals(WHTSocialWeatherProfileActivity.class.getName(), profileIntent.getComponent().getClassName());
        WHTSocialWeatherProfileActivity profile = Robolectric.buildActivity(WHTSocialWeatherProfileActivity.class, profileIntent).setup().get();
        ((TextView) profile.findViewById(R.id.profileName)).setText("Pat");
        ((TextView) profile.findViewById(R.id.profileEmail)).setText("pat@example.com");
        ((TextView) profile.findViewById(R.id.profileZip)).setText("70112");
        // Saving finishes the profile screen, so the report now has a zip and the next submit can
        // send.
        profile.findViewById(R.id.saveButton).performClick();
        assertTrue(profile.isFinishing());
    }

    /** A photo picked from the library, as the picker hands it back. */
    private Uri choosePhoto() throws Exception {
        // A 40×20 one-colour PNG written under the rule's root.
        Uri photo = SocialTestSupport.image(docs.newFile("photo.png"), 0xffff0000);
        SocialTestSupport.pick(activity, tab("photo").findViewById(R.id.chooseFromLibraryButton), photo);
        return photo;
    }

    /**
     * Returns the first request whose path starts with the upload path, or null when none was
     * received.
     */
    private StandInServer.Received upload() {
        for (StandInServer.Received request : docs.server.received) {
            if (request.path.startsWith("/Media/VendorUpload")) {
                return request;
            }
        }
        return null;
    }
}
