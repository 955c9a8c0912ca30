/*
 * Opens the postcard page from the started app by tapping its row, picks a photo and a caption,
 * shares, and decodes the image the share intent points to. startServer saves and serves the
 * config, and writes solid-colour images for the logo and branding. Each part of the postcard can
 * then be found by colour: red photo, blue logo, green branding. The tests differ in whether the
 * device is located before the start, which the page needs for its postcard.
 */
package com.valteno.android.whitelabel.fragments.createPostcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.valteno.android.common.location.LocationManager;
import com.valteno.android.common.location.LocationTestSupport;
import com.valteno.android.common.location.StandInDocs;
import com.valteno.android.whitelabel.MainScreen;
import com.valteno.android.whitelabel.WHTMainActivity;
import com.valteno.android.whitelabel.fragments.ScreenTestSupport;
import com.valteno.android.whitelabel.fragments.social.SocialTestSupport;
import com.wvue.android.hurricane.R;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import unnamed.AppConfig;

/**
 * The postcard page of a station's config, from the app's start: a photo, a caption, the station's
 * logo and branding make the shared image.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreatePostcardTest {

    /** The station's config: its postcard page. */
    private static final String CONFIG = "{\"sections\": [{\"name\": \"Media\", \"items\": [{\"class\": \"CreatePostcard\", "
            + "\"title\": \"Postcard\", \"image\": \"postcard\", \"postcard\": {\"captions\": [\"Greetings from the storm\"], "
            + "\"stationLogoURL\": \"http://images.example/logo.png\", \"brandingImageURL\": \"http://images.example/branding.png\"}}]}]}";

    @Rule
    public StandInDocs docs = new StandInDocs();

    private ActivityController<WHTMainActivity> app;
    private WHTMainActivity activity;

    @Before
    public void startServer() throws Exception {
        LocationTestSupport.reset();
        // Served and saved alike, so the downloaded config matches the one read at start.
        docs.write(StandInDocs.STATION, CONFIG);
        // Written under the docs root at the host and path of the URLs in CONFIG.
        SocialTestSupport.image(new File(docs.getRoot(), "images.example/logo.png"), Color.BLUE);
        SocialTestSupport.image(new File(docs.getRoot(), "images.example/branding.png"), Color.GREEN);
        ScreenTestSupport.savedConfig(CONFIG);
        LocationManager.getInstance();
        LocationTestSupport.hostTrackingService(RuntimeEnvironment.getApplication());
    }

    /** The app, started where the device is, once its current conditions are in. */
    private void startAppLocated() throws Exception {
        // The location goes in before the activity starts, so the page finds a current location
        // when it opens.
        SocialTestSupport.locate(docs.getRoot());
        startApp();
    }

    private void startApp() {
        app = Robolectric.buildActivity(WHTMainActivity.class).setup();
        activity = app.get();
        // Runs queued main-thread work so the first screen is laid out before any tap.
        idle();
    }

    @After
    public void stop() throws Exception {
        // The app's local broadcasts outlive the test: the page's receiver goes with its view.
        app.pause().stop().destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks every fourth pixel in both directions for one within 39 of each channel; for example,
     * (230, 20, 10) matches red (255, 0, 0), with differences of 25, 20 and 10. A patch narrower
     * than four pixels can fall between samples.
     */
    private static boolean hasColor(Bitmap bitmap, int red, int green, int blue) {
        for (int x = 0; x < bitmap.getWidth(); x += 4) {
            for (int y = 0; y < bitmap.getHeight(); y += 4) {
                int pixel = bitmap.getPixel(x, y);
                if (Math.abs(Color.red(pixel) - red) < 40 && Math.abs(Color.green(pixel) - green) < 40 && Math.abs(Color.blue(pixel) - blue) < 40) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A photo picked from the library, as the picker hands it back. */
    private void choosePhoto() throws Exception {
        // A solid red photo returns to the page as the picker's result for the gallery button.
        SocialTestSupport.pick(activity, activity.findViewById(R.id.photoFromGallery), SocialTestSupport.image(docs.newFile("photo.png"), Color.RED));
    }

    private void chooseCaption(int position) {
        activity.findViewById(R.id.photoCaption).performClick();
        ListView captions = (ListView) activity.findViewById(R.id.captionList);
        // The list lays out its rows on idle, and before that getChildAt has no row to click.
        idle();
        captions.performItemClick(captions.getChildAt(position), position, position);
    }

    /** Once the station's logo and branding have come. */
    private Intent share() throws InterruptedException {
        WHTCreatePostcardFragment page = (WHTCreatePostcardFragment) MainScreen.shownIn(activity, R.id.content_frame);
        // Sharing draws the logo and the branding into the image, so it waits until both have
        // loaded.
        LocationTestSupport.await(() -> page.stationLogo != null && page.brandingImage != null);
        activity.findViewById(R.id.buttonShare).performClick();
        // The started activity carries the share intent itself in EXTRA_INTENT.
        return shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void aPhotoAndCaptionMakeASharedPostcard() throws Exception {
        startAppLocated();
        assertTrue(MainScreen.tap(activity, "Postcard"));
        choosePhoto();
        // Row 1 is the configured caption, which becomes the subject.
        chooseCaption(1);

        Intent share = share();
        assertEquals("Greetings from the storm", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Sent with the Hurricane app"));
        try (InputStream in = activity.getContentResolver().openInputStream((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM))) {
            Bitmap postcard = BitmapFactory.decodeStream(in);
            assertEquals(640, postcard.getWidth());
            assertTrue("photo", hasColor(postcard, 255, 0, 0));
            assertTrue("logo", hasColor(postcard, 0, 0, 255));
            assertTrue("branding", hasColor(postcard, 0, 255, 0));
        }
    }

    @Test
    public void noCaptionSharesUnderTheStationsTitleAndLeavesTheConfigsCaptions() throws Exception {
        startAppLocated();
        assertTrue(MainScreen.tap(activity, "Postcard"));
        choosePhoto();
        ListView captions = (ListView) activity.findViewById(R.id.captionList);
        // Two rows for one configured caption: the page adds a row of its own, at position 0.
        assertEquals(2, captions.getAdapter().getCount());
        chooseCaption(0);

        // Row 0 sets no caption, so the subject falls back to the station's title.
        assertEquals("Greetings from Hurricane", share().getStringExtra(Intent.EXTRA_SUBJECT));
        // The page's extra row must not enter the config: each postcard entry still has exactly
        // one caption.
        for (Object page : AppConfig.getInstance().getPages()) {
            for (Object item : (List<?>) ((Map<?, ?>) page).get("items")) {
                Map<?, ?> postcard = (Map<?, ?>) ((Map<?, ?>) item).get("postcard");
                if (postcard != null) {
                    assertEquals(1, ((List<?>) postcard.get("captions")).size());
                }
            }
        }
    }

    @Test
    public void withoutACurrentLocationThePagePrompts() throws Exception {
        // Started without locating, so no current location exists when the page opens.
        startApp();
        assertTrue(MainScreen.tap(activity, "Postcard"));

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.errPostcardNoCurrentLocation),
                ((TextView) activity.findViewById(R.id.prompt)).getText().toString());
    }
}
