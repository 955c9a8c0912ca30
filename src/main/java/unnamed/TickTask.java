package unnamed;

/**
 * Scheduled by PeriodicTask on its executor; each tick hands over to runTick.
 */
class TickTask implements Runnable {

    final PeriodicTask periodicTask;

    TickTask(PeriodicTask periodicTask) {
        this.periodicTask = periodicTask;
    }

    @Override
    public void run() {
        periodicTask.runTick();
    }
}
