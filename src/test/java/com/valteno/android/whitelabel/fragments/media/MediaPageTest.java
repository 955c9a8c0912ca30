/*
 * Robolectric tests that start the main activity on one media page built from feeds written into
 * the session's server, then tap, pull and click through it and check what the screen shows or
 * which requests reached the server. Each test writes its responses with session.write before
 * start, because start builds the activity that fetches them at once. Responses arrive on other
 * threads, so settle runs the main looper in rounds and until repeats settle while polling a
 * condition. The view helpers search the live hierarchy depth first, and received scans the
 * server's request log under its lock.
 */
package com.valteno.android.whitelabel.fragments.media;

import static com.valteno.android.whitelabel.fragments.ScreenTestSupport.savedConfig;
import static com.valteno.android.whitelabel.fragments.ScreenTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.facebook.AccessToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.valteno.android.common.location.StandInDocs;
import com.valteno.android.whitelabel.WHTMainActivity;
import com.valteno.android.whitelabel.fragments.mediaViewer.VideoViewerFragment;
import com.valteno.android.whitelabel.managers.SessionTestSupport;
import com.wvue.android.hurricane.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.StandInServer;
import unnamed.FacebookLogin;

/** The media pages from the app's start, with the feeds that the server stand-in serves. */
@RunWith(RobolectricTestRunner.class)
public class MediaPageTest {

	/**
	 * RSS template with one %s slot for the channel's items; VIDEO fills it with a single item
	 * whose media:content is an mp4, shared by two tests.
	 */
	private static final String RSS = "<rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\"><channel>%s</channel></rss>";
	private static final String VIDEO = String.format(RSS, "<item><title>Forecast video</title>"
			+ "<media:content url=\"http://news.example/forecast.mp4\" type=\"video/mp4\" width=\"640\" height=\"360\"/></item>");

	/**
	 * Supplies the server and root directory for each test: responses go in through session.write
	 * and sent requests come back through session.server.
	 */
	@Rule
	public final SessionTestSupport session = new SessionTestSupport();

	private WHTMainActivity activity;

	/**
	 * Runs SessionTestSupport.reset once for the class, before the rule's per-test setup.
	 */
	@BeforeClass
	public static void freshSingletons() {
		SessionTestSupport.reset();
	}

	/**
	 * The Facebook test sets the SDK's static current token, so it is cleared after every test to
	 * keep it out of the others.
	 */
	@After
	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
	}

	@Test
	public void aPageListsItsFeedsOpensAStoryAndAPullOrAHeaderTapShowsThemAgain() throws Exception {
		session.write("news.example/rss.xml", String.format(RSS, "<item><title>Storms</title></item><item><title>Heat</title></item>"));
		session.write("news.example/video.xml", VIDEO);
		start("{\"accountType\": \"rss\", \"title\": \"Headlines\", \"url\": \"http://news.example/rss.xml\"},"
				+ " {\"accountType\": \"video\", \"title\": \"Videos\", \"url\": \"http://news.example/video.xml\"}");
		// Both section titles and every item of both feeds must show before the refresh step.
		until(() -> texts(page()).containsAll(Arrays.asList("Headlines", "Storms", "Heat", "Videos", "Forecast video")));

		// The feed is replaced before the pull, so the new item can only appear if the pull
		// fetches again; the assertFalse below checks that the old items were dropped rather than
		// kept alongside it.
		session.write("news.example/rss.xml", String.format(RSS, "<item><title>Flood</title><link>http://news.example/flood</link></item>"));
		pull(find(page(), R.id.blogListView));
		until(() -> texts(page()).contains("Flood"));
		assertFalse(texts(page()).contains("Storms"));
		// Only this item has a link, and tapping it opens a full-screen fragment whose WebView
		// loads that link.
		tap(find(page(), R.id.blogListView), "Flood");
		assertEquals("http://news.example/flood", shadowOf((WebView) fullScreen().getView().findViewById(R.id.webView)).getLastLoadedUrl());
		// Back closes the web view, and settle lets that transaction run before the header is
		// searched.
		activity.onBackPressed();
		settle();

		// The news section's header does nothing; the video section's opens the page full screen.
		header(page(), "Videos").performClick();
		// The header must open a media fragment full screen that lists items of both feeds.
		until(() -> fullScreen() instanceof WHTMediaFragment && texts(fullScreen().getView()).containsAll(Arrays.asList("Flood", "Forecast video")));
	}

	@Test
	public void theFacebookSectionShowsThePagesPostsFromTheGraphApi() throws Exception {
		// Answer at the Graph API path that the section asks for with wallId station; the page
		// must then show the post's author name and message.
		session.write("graph.facebook.com/v2.5/station/posts", "{\"data\": [{\"id\": \"1_2\", \"from\": {\"name\": \"Station\", \"id\": \"1\"},"
				+ " \"message\": \"Storm coming\", \"created_time\": \"2024-06-01T12:00:00+0000\"}]}");
		// The user has logged in to Facebook.
		FacebookLogin.getInstance();
		// With a current token the request must carry it, which the access_token check on the
		// received query confirms.
		AccessToken.setCurrentAccessToken(new AccessToken("token-1", "app-1", "user-1", null, null, null, null, null));
		start("{\"accountType\": \"facebook\", \"title\": \"Facebook\", \"wallId\": \"station\"}");

		until(() -> texts(page()).containsAll(Arrays.asList("Station", "Storm coming")));
		assertTrue(received("graph.facebook.com", "/v2.5/station/posts").query.contains("access_token=token-1"));
	}

	@Test
	public void theTwitterSectionShowsTheUsersTimelineOnceTheLoginButtonIsTapped() throws Exception {
		// The response is keyed by path and query, so it is only served if the request asks for
		// screen_name=station.
		session.write("api.twitter.com/1.1/statuses/user_timeline.json?screen_name=station", "[{\"text\": \"Storm coming\"}]");
		start("{\"accountType\": \"twitter\", \"title\": \"Twitter\", \"username\": \"station\"}");

		find(page(), R.id.twitterLoginButton).performClick();
		until(() -> texts(page()).contains("Storm coming"));
		// Once logged in the button is hidden or removed, and find skips views that are not
		// visible, so it returns null.
		assertEquals(null, find(page(), R.id.twitterLoginButton));
	}

	@Test
	public void aPhotoOpensInTheViewerAndAVideoInThePlayer() throws Exception {
		photos();
		session.write("news.example/video.xml", VIDEO);
		start("{\"accountType\": \"cj\", \"title\": \"Photos\", \"vendorId\": \"wvue\", \"partitionId\": \"7\"},"
				+ " {\"accountType\": \"video\", \"title\": \"Videos\", \"url\": \"http://news.example/video.xml\"}");

		// The grid may not exist on the first layouts, hence the null check before the cast; the
		// wait ends when both photos from photos() have rows.
		until(() -> find(page(), R.id.cjGridView) != null && ((AbsListView) ((PullToRefreshBase<?>) find(page(), R.id.cjGridView)).getRefreshableView()).getChildCount() == 2);
		// An empty text taps the first row with a nonzero height, here the first photo.
		tap(find(page(), R.id.cjGridView), "");
		// The viewer's title joins the first entry's author, its formatted published time and its
		// place among the two photos.
		assertEquals("\nViewer at Jun 1, 2024, 1:30 PM\n1 of 2",
				((TextView) fullScreen().getView().findViewById(R.id.title)).getText().toString());

		activity.onBackPressed();
		settle();
		until(() -> texts(page()).contains("Forecast video"));
		tap(find(page(), R.id.videoListView), "Forecast video");
		// Tapping the video item puts the player in the full-screen layout, and its VideoView must
		// be given the item's media:content url.
		VideoViewerFragment player = (VideoViewerFragment) fullScreen();
		assertEquals("http://news.example/forecast.mp4",
				shadowOf((VideoView) player.getView().findViewById(R.id.videoView)).getVideoURIString());
	}

	@Test
	public void anUploadReachesCellJournalistWithItsFields() throws Exception {
		photos();
		// allowUploads puts an upload button in the toolbar; vendorId, partitionId and channelId
		// reappear in the upload's form fields checked below.
		start("{\"accountType\": \"cj\", \"title\": \"Photos\", \"vendorId\": \"wvue\", \"partitionId\": \"7\", \"channelId\": \"3\","
				+ " \"allowUploads\": true}");

		uploadButton(activity.findViewById(R.id.toolbar)).performClick();
		settle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		settle();
		// The user picks a photo in the library.
		File photo = new File(session.getRoot(), "photo.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// An 8 by 8 JPEG written under the session root gives the picker's result a real file
			// to read.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Answers the activity started for a result with the file's URI, as if the user had chosen
		// it.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(photo)));
		settle();
		// The result opens a full-screen form; its fields are filled before the upload button is
		// clicked.
		View form = fullScreen().getView();
		((EditText) form.findViewById(R.id.shareTitleField)).setText("Hail");
		((EditText) form.findViewById(R.id.shareEmailField)).setText("viewer@news.example");
		((EditText) form.findViewById(R.id.shareDescriptionField)).setText("Hail on Canal Street");
		form.findViewById(R.id.shareUploadButton).performClick();

		// The first upload of a run can take tens of seconds, which until's 240 rounds allow for.
		until(() -> received("api.celljournalist.com", "/Media/VendorUpload/") != null);
		String sent = received("api.celljournalist.com", "/Media/VendorUpload/").text();
		// tags=weather is not in the section's config, so the app adds it itself.
		for (String[] field : new String[][] {{"vendorId", "wvue"}, {"partitionId", "7"}, {"channelId", "3"}, {"tags", "weather"},
				{"title", "Hail"}, {"email", "viewer@news.example"}, {"description", "Hail on Canal Street"}}) {
			// The pattern matches one multipart part: the name line, one more header line, a blank
			// line, then the value alone on its line; (?s) lets .* cross line breaks, so title
			// must be followed by a header line, a blank line and Hail.
			assertTrue(field[0], sent.matches("(?s).*name=\"" + field[0] + "\"\r\n.*\r\n\r\n" + field[1] + "\r\n.*"));
		}
		// The file part is sent as datafile named image.jpg, whatever the picked file is called.
		assertTrue(sent.contains("name=\"datafile\"; filename=\"image.jpg\""));
	}

	/** A media page configured without feeds still opens at the start. */
	@Test
	public void aPageWithNoFeedsStillOpens() throws Exception {
		// savedConfig writes a config whose Media item has no feeds key, and start is not used, so
		// no feed is requested.
		savedConfig("{\"rootInterface\": \"sidebar\", \"persistentData\": {}, \"sections\": [{\"name\": \"Media\","
				+ " \"items\": [{\"class\": \"Media\", \"title\": \"Headlines\", \"image\": \"media\"}]}]}");
		activity = Robolectric.buildActivity(WHTMainActivity.class).setup().get();
		settle();
		// The media fragment sits in the child fragment manager of the first top-level fragment,
		// under content_frame.
		Fragment shown = activity.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().findFragmentById(R.id.content_frame);
		assertTrue(shown instanceof WHTMediaFragment && shown.isVisible());
	}

	/** Two CellJournalist photos. */
	private void photos() throws Exception {
		// Atom feed with two entries, each with an id, author, published time and primaryimage
		// link; the grid test waits for exactly two rows from it.
		session.write("api.celljournalist.com/Syndication/MediaRSSStandard", "<feed xmlns=\"http://www.w3.org/2005/Atom\">"
				+ "<entry><id>1</id><author><name>Viewer</name></author><published>2024-06-01T13:30:00Z</published>"
				+ "<link type=\"primaryimage\" href=\"http://cj.example/1.jpg\"/></entry>"
				+ "<entry><id>2</id><author><name>Other</name></author><published>2024-06-02T08:00:00Z</published>"
				+ "<link type=\"primaryimage\" href=\"http://cj.example/2.jpg\"/></entry></feed>");
	}

	/** The app starts on the station's one page, a media page with the feeds. */
	private void start(String feeds) throws Exception {
		// One sidebar section holding a single Media item titled Media; feeds is pasted verbatim
		// inside the JSON array, so callers pass comma-separated objects without brackets.
		session.write(StandInDocs.STATION,
				"{\"rootInterface\": \"sidebar\", \"persistentData\": {}, \"sections\": [{\"name\": \"Media\", \"items\": ["
				+ "{\"class\": \"Media\", \"title\": \"Media\", \"image\": \"media\", \"feeds\": [" + feeds + "]}]}]}");
		activity = Robolectric.buildActivity(WHTMainActivity.class).setup().get();
		// The item title Media showing is the sign that the page is on screen.
		until(() -> texts(page()).contains("Media"));
	}

	/** Runs the main thread a while, as requests answer on their own threads. */
	private static void settle() {
		// 50 rounds of idling the main looper with a 10 ms sleep between, about half a second, so
		// background threads can post results and the looper can run them.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// An interrupt fails the test instead of letting it go on early.
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Runs the main thread until the condition holds (a run's first https request, or first upload
	 * through httpclient, takes the host tens of seconds).
	 */
	private static void until(BooleanSupplier condition) {
		// At most 240 settle rounds, about two minutes of sleeps, checking before each round and
		// stopping as soon as the condition holds.
		for (int i = 0; i < 240 && !condition.getAsBoolean(); i++) {
			settle();
		}
		// Checks once more, so a condition never met fails here and not at some later assertion.
		assertTrue(condition.getAsBoolean());
	}

	private View page() {
		return activity.findViewById(android.R.id.content);
	}

	private Fragment fullScreen() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.fullScreenLayout);
	}

	/**
	 * Host and path must match exactly and the query is not compared; the log is locked while read
	 * as the server's threads add to it, and null means no such request yet.
	 */
	private StandInServer.Received received(String host, String path) {
		synchronized (session.server.received) {
			for (StandInServer.Received request : session.server.received) {
				if (request.host.equals(host) && request.path.equals(path)) {
					return request;
				}
			}
		}
		return null;
	}

	/** The section header with the title. */
	private static View header(View view, String title) {
		// A view matches only if it has the section header id and its texts contain the title;
		// otherwise its children are searched in order until one matches.
		View found = view.getId() == R.id.sectionHeaderView && texts(view).contains(title) ? view : null;
		for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			found = header(((ViewGroup) view).getChildAt(i), title);
		}
		return found;
	}

	/** The first view on screen with the id. */
	private static View find(View view, int id) {
		// A view that is not visible is skipped along with everything under it, so a button set
		// hidden yields null.
		View found = view.getVisibility() == View.VISIBLE && view.getId() == id ? view : null;
		for (int i = 0; found == null && view.getVisibility() == View.VISIBLE && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			found = find(((ViewGroup) view).getChildAt(i), id);
		}
		return found;
	}

	private static View uploadButton(View view) {
		// Matches an ImageView whose drawable was created from ic_action_upload, taking the first
		// in depth-first order.
		View found = view instanceof ImageView && ((ImageView) view).getDrawable() != null
				&& shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == R.drawable.ic_action_upload ? view : null;
		for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			found = uploadButton(((ViewGroup) view).getChildAt(i));
		}
		return found;
	}

	/** Taps the row of the pull-to-refresh list or grid that shows the text, or its first row for "". */
	private static void tap(View refreshable, String text) {
		AbsListView list = (AbsListView) ((PullToRefreshBase<?>) refreshable).getRefreshableView();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// For "" the first row with height above zero is chosen; otherwise the first row whose
			// texts contain the text.
			if (text.isEmpty() ? row.getHeight() > 0 : texts(row).contains(text)) {
				// Child indices count from the first visible row, so the adapter position is that
				// offset plus i, e.g. 3 plus 1 gives 4.
				int position = list.getFirstVisiblePosition() + i;
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
				settle();
				return;
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	/** The user pulls the list down from its top. */
	private static void pull(View refreshable) {
		// Down at y 10, move to y 300 and up, 50 ms apart, a 290-pixel drag from near the top in
		// the middle of the view's width, which the pull-to-refresh view takes as a pull.
		long time = SystemClock.uptimeMillis();
		int x = refreshable.getWidth() / 2;
		refreshable.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 10, 0));
		refreshable.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, x, 300, 0));
		refreshable.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x, 300, 0));
		settle();
	}
}
