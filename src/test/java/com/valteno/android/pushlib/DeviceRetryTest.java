/*
 * Makes the push library's device request against a local socket that accepts and drops every
 * connection, so each request fails, and checks when the retries come. The http.proxyHost and
 * http.proxyPort properties point HTTP traffic at that socket, and its thread counts the
 * connections. Robolectric's paused main looper holds each scheduled retry, so the test moves the
 * looper clock in 30-second steps and checks the count after each step.
 */
package com.valteno.android.pushlib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valteno.android.common.location.LocationTestSupport;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A device that the push server did not create is asked for again, each wait twice the last. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceRetryTest {
	/**
	 * Closed in stop(), which also makes the accepting thread's accept() throw and so ends its
	 * loop.
	 */
	private ServerSocket server;

	@After
	public void stop() throws Exception {
		// Cleared so that later tests in the same JVM are not routed to a closed port.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.close();
	}

	@Test
	public void failedDeviceCreationIsRetriedWithDoublingDelay() throws Exception {
		// Every connection is cut before an answer, so each request fails.
		final AtomicInteger attempts = new AtomicInteger();
		// Port 0 takes any free port.
		server = new ServerSocket(0);
		Thread cutter = new Thread(() -> {
			try {
				while (true) {
					Socket s = server.accept();
					attempts.incrementAndGet();
					s.close();
				}
			} catch (Exception closed) {
			}
		});
		cutter.setDaemon(true);
		cutter.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getLocalPort()));

		HttpRequester requester = PushTestSupport.startLibrary(RuntimeEnvironment.getApplication());
		requester.setDataSource(PushTestSupport.source(Collections.<String>emptyList()));
		requester.setAuthorizationToken("key");
		requester.setStagingMode(true);
		requester.loadDevice();
		awaitAttempts(attempts, 1);

		// Trace: the first retry comes within 30 s of the first failure, and the second comes
		// later than 30 s but within 60 s of the next failure, so the wait doubles.
		advance(30);
		awaitAttempts(attempts, 2);
		advance(30);
		assertEquals(2, attempts.get());
		advance(30);
		awaitAttempts(attempts, 3);
	}

	/** Waits for the request to fail and its failure to reach the main thread. */
	private static void awaitAttempts(AtomicInteger attempts, int expected) throws InterruptedException {
		LocationTestSupport.await(() -> attempts.get() >= expected && failureDelivered());
		assertEquals(expected, attempts.get());
	}

	private static boolean failureDelivered() {
		// A nonzero time means a task is waiting on the main looper, taken here as the retry
		// scheduled after the failure.
		return shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0;
	}

	private static void advance(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
	}
}
