package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.valteno.android.common.location.LocationTestSupport;
import com.valteno.android.common.push.PushFromStartTest;
import com.valteno.android.whitelabel.WHTMainActivity;

import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Periodic tasks off the UI thread, as AppConfig schedules its config refresh, in the started app
 * while its activity is shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PushFromStartTest.FreshStart.class)
public class PeriodicTaskTest {

	/** Counts its runs on the executor's thread; the main looper is never idled here. */
	private static Runnable counting(AtomicInteger runs) {
		return () -> {
			if (Looper.myLooper() != Looper.getMainLooper()) {
				runs.incrementAndGet();
			}
		};
	}

	private static void awaitRuns(AtomicInteger runs, int count) throws InterruptedException {
		for (int i = 0; i < 500 && runs.get() < count; i++) {
			Thread.sleep(10);
		}
		assertTrue(runs.get() >= count);
	}

	@Test
	public void backgroundTasksRunOnScheduleAndPausingOneLeavesTheOtherRunning() throws Exception {
		LocationTestSupport.hostTrackingService(RuntimeEnvironment.getApplication());
		ActivityController<WHTMainActivity> controller = Robolectric.buildActivity(WHTMainActivity.class).setup();
		AtomicInteger firstRuns = new AtomicInteger();
		AtomicInteger secondRuns = new AtomicInteger();
		PeriodicTask first = new PeriodicTask(counting(firstRuns), 20, 0, false);
		PeriodicTask second = new PeriodicTask(counting(secondRuns), 20, 0, false);
		awaitRuns(firstRuns, 3);

		first.pause();
		// one executor thread: once the second has run again, no tick of the first is under way
		int second0 = secondRuns.get();
		awaitRuns(secondRuns, second0 + 1);
		int paused = firstRuns.get();
		awaitRuns(secondRuns, second0 + 4);
		assertEquals(paused, firstRuns.get());

		first.resume();
		awaitRuns(firstRuns, paused + 3);

		first.pause();
		second.pause();
		controller.pause().stop().destroy();
	}

	/** Paused and at once resumed, as on a rotation, while the executor is busy with another task. */
	@Test
	public void aPausedTaskResumedAtOnceKeepsRunning() throws Exception {
		LocationTestSupport.hostTrackingService(RuntimeEnvironment.getApplication());
		ActivityController<WHTMainActivity> controller = Robolectric.buildActivity(WHTMainActivity.class).setup();
		AtomicInteger runs = new AtomicInteger();
		PeriodicTask task = new PeriodicTask(counting(runs), 20, 0, false);
		awaitRuns(runs, 1);
		Semaphore busy = new Semaphore(0);
		PeriodicTask other = new PeriodicTask(busy::acquireUninterruptibly, 60000, 0, false);

		task.pause();
		task.resume();
		busy.release();
		awaitRuns(runs, runs.get() + 3);

		task.pause();
		other.pause();
		controller.pause().stop().destroy();
	}
}
