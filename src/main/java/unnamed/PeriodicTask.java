package unnamed;

import com.valteno.android.common.application.AppVisibilityListener;
import com.valteno.android.common.application.WDTApplicationStateService;
import com.valteno.android.common.application.WDTBaseApplication;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Recurring task that runs either on the UI thread or on the executor's thread.
 * It is paused while the application is in the background.
 */
public class PeriodicTask implements AppVisibilityListener {

    /**
     * Shared by all instances, created by the first schedule.
     */
    private static ScheduledExecutorService executor;

    private Runnable task;
    private Runnable ticker = new TickTask(this);

    private long nextRunTime;
    private long initialDelayMs;
    private long periodMs;
    private boolean runOnUiThread;
    private boolean paused;
    ScheduledFuture scheduledFuture;


    /**
     * Creates a periodic task that runs on the UI thread, first run after one period.
     */
    public PeriodicTask(Runnable task, long periodMs) {
        // The first run comes one period after creation.
        start(task, periodMs, periodMs, true);
    }


    /**
     * Creates a periodic task that start running periodically after the initial delay.
     */
    public PeriodicTask(Runnable task, long periodMs, long initialDelayMs, boolean runOnUiThread) {
        start(task, periodMs, initialDelayMs, runOnUiThread);
    }


    private void start(Runnable task, long periodMs, long initialDelayMs, boolean runOnUiThread) {
        this.task = task;
        this.initialDelayMs = initialDelayMs;
        this.periodMs = periodMs;
        this.runOnUiThread = runOnUiThread;
        nextRunTime = 0;
        WDTApplicationStateService.addListener(this);
        schedule();
    }


    /**
     * Called on the executor thread. It is skipped while the app is in the background or paused.
     * Without runOnUiThread the task runs here, on the executor thread.
     */
    public void runTick() {
        if (WDTBaseApplication.getInstance().isForeground()) {
            try {
                if (!paused) {
                    if (task != null) {
                        if (runOnUiThread) {
                            ThreadUtil.getMainHandler().post(task);
                        } else {
                            task.run();
                        }
                        // Updated only when the task runs or is posted. resume uses it to decide
                        // whether to run at once.
                        updateNextRunFromPeriod();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    public void pause() {
        paused = true;
        cancelSchedule();
    }


    public void resume() {
        paused = false;

        // Runs at once if a run fell due while paused. For example, with a period of 60000 and
        // 90000 ms in the background it runs immediately.
        if (isDue()) {
            runTick();
        }
        schedule();
    }


    private void schedule() {
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor();
        }

        // The future check keeps each instance to at most one repeating schedule.
        if (scheduledFuture == null) {
            scheduledFuture = executor.scheduleAtFixedRate(ticker, initialDelayMs, periodMs, TimeUnit.MILLISECONDS);
            updateNextRunFromDelay();
        }
    }


    /**
     * Stops this task's ticks and clears scheduledFuture so schedule() can
     * start again. Other tasks on the shared executor keep running.
     */
    private void cancelSchedule() {
        if (scheduledFuture != null) {
            scheduledFuture.cancel(false);
            scheduledFuture = null;
        }
    }


    @Override
    public void onForeground() {
        resume();
    }


    @Override
    public void onBackground() {
        pause();
    }


    private void updateNextRunFromDelay() {
        nextRunTime = System.currentTimeMillis() + initialDelayMs;
    }


    private void updateNextRunFromPeriod() {
        nextRunTime = System.currentTimeMillis() + periodMs;
    }


    private boolean isDue() {
        // True once the stored time has passed. The initial 0 counts as due.
        return (nextRunTime < System.currentTimeMillis());
    }
}
