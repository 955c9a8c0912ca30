/*
 * Stops a PeriodicTask's scheduled ticks, interrupting any tick in progress, and clears the future
 * so the task can be scheduled again.
 */
package unnamed;

class CancelTask implements Runnable {

    final PeriodicTask periodicTask;


    CancelTask(PeriodicTask periodicTask) {
        this.periodicTask = periodicTask;
    }


    @Override
    public void run() {
        periodicTask.scheduledFuture.cancel(true);
        periodicTask.scheduledFuture = null;
    }
}
