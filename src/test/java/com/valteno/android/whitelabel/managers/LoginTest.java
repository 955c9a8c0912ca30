/*
 * Exercises the login session against a users document, written before each test, that holds one
 * user. Each test either logs in through LoginManager or restores a backdated session from
 * SharedPrefs. It then checks LoginManager's state, the saved preferences, the requests the rule's
 * server received and the features that follow. login() blocks until LoginManager's callback has
 * run and keeps any error it got. saveSession() writes the user, an optional credential and a
 * date, then drops the LoginManager singleton so the next getInstance starts from those values.
 */
package com.valteno.android.whitelabel.managers;

import static com.valteno.android.common.location.LocationTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valteno.android.common.dates.WDTDate;
import com.valteno.android.whitelabel.store.WHTStoreActivity;

import java.io.IOException;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.StandInServer;
import unnamed.Constants;
import unnamed.SharedPrefs;

/** The login session against the login API of the server stand-in, which knows one user. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * Serves this test's documents and, after each test, drops the app's singletons so the next
	 * test builds a fresh LoginManager and FeatureManager.
	 */
	@Rule
	public final SessionTestSupport session = new SessionTestSupport();

	/**
	 * Set only by the login callback and polled by await; JUnit makes a new instance for each
	 * test, so it starts false every time.
	 */
	private boolean answered;
	/**
	 * The error handed to the callback; null after a successful login.
	 */
	private IOException failure;

	@BeforeClass
	public static void freshSingletons() {
		// Singletons left by an earlier test class in the same JVM are dropped here; reset does
		// nothing if no application has started yet.
		SessionTestSupport.reset();
	}

	@Before
	public void knownUser() throws Exception {
		// The key is the host followed by the path; the one user's password is pw1, so any other
		// password is refused.
		session.write("auth-host.example/api/auth/users.json",
				"[{\"username\": \"ann\", \"password\": \"pw1\", \"email\": \"ann@news.example\"}]");
	}

	private void login(String username, String password) throws InterruptedException {
		LoginManager.getInstance().login(username, password, (response, e) -> {
			answered = true;
			failure = e;
		});
		// Returns only after the callback has run, so failure is final when the test reads it.
		await(() -> answered);
	}

	/** A session of the user, saved the given hours ago, as the app finds it when it starts again. */
	private static void saveSession(String credential, int hoursAgo) {
		JsonObject user = new JsonObject();
		user.addProperty("username", "ann");
		SharedPrefs.putJsonValue(user, "WHT_LOGIN_USER");
		if (credential != null) {
			SharedPrefs.reencodeString(credential, "WHT_LOGIN_CREDENTIAL");
		}
		// The (long) cast makes the multiplication run in long arithmetic; with hoursAgo 7 the
		// saved date is seven hours before now.
		SharedPrefs.putDate(WDTDate.fromMillis(System.currentTimeMillis() - hoursAgo * (long) Constants.millisPerHour), "WHT_LOGIN_DATE");
		// Committed before the LoginManager is dropped, so the next instance finds the user,
		// credential and date together.
		SharedPrefs.commit();
		SessionTestSupport.restartLogin();
	}

	private long loginRequests() {
		// Counts only requests to the login path among everything the server received in this
		// test.
		return session.server.received.stream().filter(r -> r.path.equals("/api/auth/login")).count();
	}

	@Test
	public void knownUserLogsInAndGetsTheLoginOnlyFeatures() throws Exception {
		// Off before login, so the await at the end shows that the login itself switched it on.
		assertFalse(FeatureManager.getInstance().getHideAdsEnabled());

		login("ann", "pw1");

		assertNull(failure);
		assertTrue(LoginManager.getInstance().isLoggedIn());
		// get() throws if no login request was sent, which fails the test.
		StandInServer.Received sent = session.server.received.stream().filter(r -> r.path.equals("/api/auth/login")).findFirst().get();
		// The login request body is JSON carrying the password as given.
		assertEquals("pw1", JsonParser.parseString(sent.text()).getAsJsonObject().get("password").getAsString());
		assertEquals("ann@news.example", SharedPrefs.getJsonValue("WHT_LOGIN_USER").get("email").getAsString());
		// the credential is kept sealed, and read back whole
		assertFalse(SharedPrefs.getString("WHT_LOGIN_CREDENTIAL").contains("pw1"));
		assertEquals("pw1", SharedPrefs.getSecureString("WHT_LOGIN_CREDENTIAL"));
		// the "<package>.login" broadcast reloads the features with the login-only ones
		await(() -> FeatureManager.getInstance().getHideAdsEnabled());
	}

	@Test
	public void wrongPasswordLeavesTheSessionUnset() throws Exception {
		// A password the users document doesn't hold: the callback gets an error and nothing is
		// saved.
		login("ann", "pw2");

		assertNotNull(failure);
		assertFalse(LoginManager.getInstance().isLoggedIn());
		assertNull(SharedPrefs.getJsonValue("WHT_LOGIN_USER"));
		// Runs the main looper's pending tasks, so a broadcast queued by the failed login would
		// already have reloaded the features.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(FeatureManager.getInstance().getHideAdsEnabled());
	}

	@Test
	public void sessionOlderThanSixHoursIsCheckedInTheForegroundAndEndsOn401() throws Exception {
		// The credential isn't in the users document, so a fresh login with it is refused; seven
		// hours is past the six-hour age in the test name.
		saveSession("old-password", 7);
		// A saved user alone counts as logged in, before any request is made.
		assertTrue(LoginManager.getInstance().isLoggedIn());

		// coming to the foreground starts the hourly check, whose first run is at once
		Robolectric.buildActivity(WHTStoreActivity.class).setup();

		// Waits for the check started by the activity to send a login, be refused and end the
		// session.
		await(() -> !LoginManager.getInstance().isLoggedIn());
		assertTrue(loginRequests() > 0);
		assertNull(SharedPrefs.getJsonValue("WHT_LOGIN_USER"));
	}

	@Test
	public void checkLeavesARecentSessionAndEndsOneWithoutCredential() throws Exception {
		// Five hours old, so the check sends no request and leaves the session in place.
		saveSession("pw1", 5);
		new LoginCheckTask(LoginManager.getInstance()).run();
		// Gives background work 300 ms and then drains the main looper, so a late request or
		// logout would show in the asserts below.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(LoginManager.getInstance().isLoggedIn());
		assertEquals(0, loginRequests());

		// saveSession writes a credential only when one is given, so the earlier one must be
		// removed here or it would stay.
		SharedPrefs.remove("WHT_LOGIN_CREDENTIAL");
		saveSession(null, 5);
		new LoginCheckTask(LoginManager.getInstance()).run();
		// Checked right after run() with no wait, so a session without a credential is ended
		// within run() itself.
		assertFalse(LoginManager.getInstance().isLoggedIn());
		assertNull(SharedPrefs.getJsonValue("WHT_LOGIN_USER"));
	}
}
