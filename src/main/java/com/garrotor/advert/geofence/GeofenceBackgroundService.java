/*
 * Android service that keeps geofence monitoring going: it loads or queries regions near the last
 * known location, keeps the platform geofences in step with the regions to watch, and periodically
 * uploads recorded events. onStartCommand starts the work once per run and switches to a finishing
 * state on stop. One Timer drives the query, sort and dispatch tasks, and it is cancelled and
 * replaced whenever the query is rescheduled. Sort results flow into updateGeofences, which builds
 * add and remove lists against monitoredRegions; the RequestCallback chain then applies them,
 * persists the ids, saves START/END events and decides what runs next.
 */
package com.garrotor.advert.geofence;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;

import com.garrotor.advert.internal.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GeofenceBackgroundService extends Service {
	/**
	 * Static, so it outlives a single instance; it is set on the first start action and cleared
	 * only in onDestroy, which makes a repeated start a no-op.
	 */
	private static boolean running = false;
    /**
     * Once a stop action sets this, every later start or stop is ignored and scheduleTasks returns
     * at once, so no new timer is created while the service winds down.
     */
    private boolean finishing = false;

	/**
	 * Largest number of regions passed on unsorted; at this count or above, the regions go through
	 * GeofenceRegionsSortTask with this limit.
	 */
	private static final short MAX_SORT_SIZE = 100;

	static final String ACTION_START = "start";
	static final String ACTION_STOP = "stop";

	private Timer timer;
	private GeofenceLocationProvider locationProvider;
	/**
	 * Regions currently registered with the platform; it is changed from timer threads and request
	 * callbacks, so iteration over it happens inside synchronized blocks.
	 */
	private List<GeofenceRegion> monitoredRegions = Collections.synchronizedList(new ArrayList<GeofenceRegion>());


	/**
	 * Returns true if service is running.
	 * @return true if service is running, false otherwise
	 */
	public static boolean isRunning()
	{
		return running;
	}

    /**
     * Only an intent whose boolean extra debugmode is true gets a binder; any other bind request
     * returns null.
     */
    @Override
    public IBinder onBind(Intent intent) {

        // Binding is only allowed when the intent carries the debug mode flag

        boolean executedFromTest = intent.getBooleanExtra("debugmode", false);
        if (!executedFromTest) {
            // In normal mode it does not allow binding so here we return null to avoid binding through intent
            return null;
        }

        return new GeofenceBackgroundServiceBinder(this);
    }

    /**
     * runQueryTick and runDispatchTick run one query or one dispatch immediately, without going
     * through the timer.
     */
    void runQueryTick() {
        runQueryTask();
    }

    void runDispatchTick() {
        runDispatchTask();
    }

    /**
     * The list is locked while its ids are copied, so a concurrent update cannot change it in the
     * middle of the iteration.
     */
    String[] getMonitoredIds() {
        synchronized (monitoredRegions) {
            return GeofenceUtils.getIds(monitoredRegions);
        }
    }

    @Override
	public void onCreate() {
		super.onCreate();
		Logger.log("GeofenceBackgroundService - created");

		// The provider starts at creation, so a last location can already be available when the
		// first query runs.
		locationProvider = new GeofenceLocationProvider(getApplicationContext());
		locationProvider.start();
	}

    /**
     * Handles the start and stop actions. A null intent is treated as a start action.
     *
     * @param intent the intent from apps
     * @return always {@link Service#START_STICKY}
     */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A restart of a sticky service delivers a null intent, which is handled here as a start.
		if (intent==null)
		intent=new Intent(ACTION_START);

        if (finishing) {
            Logger.log("GeofenceBackgroundService - " + intent.getAction() + " action ignored - isRunning:" + running + ", isFinishing:" + finishing);
            return Service.START_STICKY;
        }

		// First start: report the enabled state, then either clear leftover geofences or fetch
		// regions; both paths reach AddRegionsCallback or runQueryTask, and either of these starts
		// the query and timer cycle.
		if (!running && ACTION_START.equals(intent.getAction())) {
			running = true;
			Logger.log("GeofenceBackgroundService - started");
			GeofenceUtils.notifyServiceState(getApplicationContext(), "GEOFENCE_SERVICE_ENABLED");
			
			if (GeofenceSettings.isCleanupRequired(getApplicationContext())) {
				// removing all monitored geofences before continuing
				GeofenceUtils.removeAllGeofences(getApplicationContext(), new AddRegionsCallback(null));
				// The flag is cleared right after the removal request is issued, before its result
				// arrives.
				GeofenceSettings.setCleanupRequired(getApplicationContext(), false);
			} else {
				// fetching geofence boundaries
				new FetchRegionsTask(getApplicationContext(), new RegionsListener() {
					@Override
					public void onRegionsLoaded(List<GeofenceRegion> regions) {
						if (regions != null && !regions.isEmpty()) {
							// adding geofence regions
							GeofenceUtils.addGeofences(getApplicationContext(), GeofenceUtils.toGeofences(regions), new AddRegionsCallback(regions));
						} else {
							// running a query task if there is no downloaded geofence boundaries
							runQueryTask();
						}
					}
				}).execute();
			}
		}

		// Stop is acted on only while running; it cancels the timers and removes all geofences,
		// and the callback's continueAfterRequest then sees finishing and calls finish.
		if (running && ACTION_STOP.equals(intent.getAction())) {
			finishing = true;
			Logger.log("GeofenceBackgroundService - stopped");
			stopMonitoring();
		}

		return Service.START_STICKY;
	}

	private void stopMonitoring() {
		cancelTasks();
		GeofenceUtils.removeAllGeofences(getApplicationContext(), new RequestCallback());
	}

	/**
	 * Called only from continueAfterRequest once finishing is set: one last dispatch of pending
	 * events, then stopSelf, which leads to onDestroy.
	 */
	private void finish() {
		// posting pending events before stopping
		runDispatchTask();
		stopSelf();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.log("GeofenceBackgroundService - destroyed");

		// Cleared here so that a later start command can begin a new run.
		running = false;

		cancelTasks();
		locationProvider.stop();

        GeofenceUtils.notifyServiceState(getApplicationContext(), "GEOFENCE_SERVICE_DISABLED");
	}

	/**
	 * Timer.cancel stops all three scheduled tasks at once; the field is nulled so the next
	 * schedule builds a fresh Timer, because a cancelled Timer cannot accept new tasks.
	 */
	private void cancelTasks() {
		if (timer != null) {
			Logger.log("GeofenceBackgroundService - cancel tasks");
			timer.cancel();
            timer.purge();
			timer = null;
		}
	}

	final void scheduleQueryTask() {
		scheduleTasks(GeofenceSettings.getPeriodForQueryTask(getApplicationContext()));
	}

	/**
	 * Replaces the timer: the query runs once after delay, while sort and dispatch start at once
	 * and repeat at their configured periods. For example, with a 15-minute delay, sort and
	 * dispatch run now and then periodically, and the query runs once after 15 minutes; its own
	 * listener then schedules the next round.
	 */
	private void scheduleTasks(long delay) {
        if (finishing) {
            return;
        }
		cancelTasks();

		Logger.log("GeofenceBackgroundService - schedule tasks");

		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				runQueryTask();
			}
		}, delay);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				runSortTask();
			}
		}, 0, GeofenceSettings.getPeriodForSortTask(getApplicationContext()));
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				runDispatchTask();
			}
		}, 0, GeofenceSettings.getPeriodForDispatchEventsTask(getApplicationContext()));
	}

	final void runQueryTask() {
		Logger.log("GeofenceBackgroundService - do query task...");

		// The timer is cancelled first so that sort and dispatch pause during the query; each
		// branch below leads to a new timer.
		cancelTasks();

		Location location = locationProvider.getLastLocation();
		// Without a location the timer is restarted with a 15-minute (900000 ms) delay before the
		// next query attempt.
		if (location == null) {
			// no location yet, trying again later
			final int FIFTEEN_MINUTES = 15 * 60 * 1000;
			scheduleTasks(FIFTEEN_MINUTES);
		} else {
			// Both success and failure reschedule with the normal query period, so a failed query
			// does not end the cycle.
			new QueryRegionsTask(getApplicationContext(), location, new QueryListener() {
				@Override
				public void onQueryFinished(List<Object> regions) {
					scheduleQueryTask();
				}

				@Override
				public void onQueryFailed(Exception e) {
					scheduleQueryTask();
				}
			}).execute();
		}
	}

	final void runSortTask() {
		Logger.log("GeofenceBackgroundService - do sort task...");

		// Declared final so the listener can pass it to the sort task; when there is no location,
		// this tick is skipped.
		final Location location = locationProvider.getLastLocation();
		if (location != null) {
			new LoadRegionsTask(getApplicationContext(), new RegionsListener() {
				@Override
				public void onRegionsLoaded(List<GeofenceRegion> regions) {
					// For example, 40 stored regions go straight to updateGeofences, while 250 go
					// through GeofenceRegionsSortTask with a limit of 100.
					if (regions.size() < MAX_SORT_SIZE) {
						updateGeofences(regions);
					} else {
						// now, it's time to sort regions and select 100 of the closest ones which will be monitored
						new GeofenceRegionsSortTask(regions, location, MAX_SORT_SIZE, new GeofenceRegionsSortTask.Listener() {
							@Override
							public void onFinished(List<GeofenceRegion> regions) {
								updateGeofences(regions);
							}
						}).execute();
					}
				}
			}).execute();
		}
	}


	final void runDispatchTask() {
		Logger.log("GeofenceBackgroundService - dispatch events...");
		// Each call starts a new upload of whatever events are pending at that moment.
		new EventsPostTask(getApplicationContext()).execute();
	}

	/**
	 * Compares the wanted regions with monitoredRegions using contains(): regions that are wanted
	 * but not yet monitored go to addList, and monitored but unwanted ones go to removeList. For
	 * example, with {A,B} monitored and {B,C} wanted, [A] is removed first and [C] is added in
	 * that removal's callback.
	 */
	private void updateGeofences(List<GeofenceRegion> regions) {
		// A null or empty result removes all monitored geofences.
		if (regions == null || regions.isEmpty()) {
			// there are no regions to monitor, removing all monitored geofences
			GeofenceUtils.removeAllGeofences(getApplicationContext(), new RequestCallback());
		} else {
			List<GeofenceRegion> addList = new ArrayList<GeofenceRegion>();
			List<GeofenceRegion> removeList = new ArrayList<GeofenceRegion>();

			synchronized (monitoredRegions) {
				for (GeofenceRegion r : regions) {
					if (!monitoredRegions.contains(r)) {
						addList.add(r);
					}
				}
				for (GeofenceRegion r : monitoredRegions) {
					if (!regions.contains(r)) {
						removeList.add(r);
					}
				}
			}

			// first we remove obsolete regions but saving new one to be added in a moment
			if (!removeList.isEmpty()) {
				// The add list travels inside the callback, so additions start only after the
				// removal completes.
				GeofenceUtils.removeGeofences(getApplicationContext(), GeofenceUtils.toGeofences(removeList), new RequestCallback(removeList, addList));
			} else if (!addList.isEmpty())
			{
				// adding regions without removing anything
				GeofenceUtils.addGeofences(getApplicationContext(), GeofenceUtils.toGeofences(addList), new RequestCallback(null, addList));
			}
			else
			{
				Logger.log("GeofenceBackgroundService - 0 geofences to add/remove");
			}
		}
	}

	private void persistMonitoredIds()
	{
		new PersistIdsTask(getApplicationContext(), getMonitoredIds()).execute();
	}

	/**
	 * Shared callback for geofence requests. On completion it applies the change to
	 * monitoredRegions, writes the ids through PersistIdsTask and saves END or START region
	 * events; continueAfterRequest then picks the next step.
	 */
	private class RequestCallback implements GeofenceRequestListener {

		protected List<GeofenceRegion> removeList = null;
		protected List<GeofenceRegion> addList = null;
		/**
		 * True only for AddRegionsCallback; it suppresses START events on add and makes
		 * continueAfterRequest start the query cycle.
		 */
		protected boolean isAddOnly = false;

		public RequestCallback() {
		}

		public RequestCallback(List<GeofenceRegion> removeList, List<GeofenceRegion> addList) {
			this.removeList = removeList;
			this.addList = addList;
		}

		@Override
		public void onRequestCompleted(GeofenceRequester.RequestType type) {
			// The empty default keeps ids.length at 0 when the matching list is null.
			String[] ids = {};
			switch (type) {
				case REMOVE_ALL:
					String [] ids2unregister;
					synchronized (monitoredRegions) {
						// The ids are captured before clearing, so one END event can cover every
						// region that was monitored.
						ids2unregister = GeofenceUtils.getIds(monitoredRegions);
					}
					Logger.log("GeofenceBackgroundService - removed all monitored geofences");
					monitoredRegions.clear();

					// saving the remove list to the file system
					persistMonitoredIds();

					if (ids2unregister != null && ids2unregister.length > 0) {
						// saving event if list of ids is not empty
						GeofenceUtils.saveEvent(getApplicationContext(), GeofenceEvent.EventType.END, GeofenceEvent.MonitoredType.REGION, ids2unregister, null);
					}

					break;
				case REMOVE_LIST:
					if (removeList != null) {
						ids = GeofenceUtils.getIds(removeList);
					}
					Logger.log("GeofenceBackgroundService - removed " + ids.length + " geofence(s)");
					monitoredRegions.removeAll(removeList);

					// saving the remove list to the file system
					persistMonitoredIds();

					if (ids.length > 0) {
						// saving event if list of ids is not empty
						GeofenceUtils.saveEvent(getApplicationContext(), GeofenceEvent.EventType.END, GeofenceEvent.MonitoredType.REGION, ids, null);
					}

					// adding missing regions
					if (addList != null && !addList.isEmpty()) {
						// This callback is reused, so its ADD_LIST branch records the additions
						// and saves START events.
						GeofenceUtils.addGeofences(getApplicationContext(), GeofenceUtils.toGeofences(addList), this);
					}
					break;
				case ADD_LIST:
					if (addList != null) {
						ids = GeofenceUtils.getIds(addList);
					}
					Logger.log("GeofenceBackgroundService - added " + ids.length + " geofence(s)");
					monitoredRegions.addAll(addList);

					// saving the add list to the file system
					persistMonitoredIds();

					// Regions added at startup through AddRegionsCallback get no START event;
					// those added through updateGeofences do.
					if (!isAddOnly) {
						if (ids.length > 0) {
							// saving event if list of ids is not empty
							GeofenceUtils.saveEvent(getApplicationContext(), GeofenceEvent.EventType.START, GeofenceEvent.MonitoredType.REGION, ids, null);
						}
					}

					break;
			}

			continueAfterRequest();
		}

		/**
		 * A failure changes no state, but it still runs continueAfterRequest, so a stop still
		 * finishes and startup still moves on to the query.
		 */
		@Override
		public void onRequestFailed(GeofenceRequester.RequestType type, Exception ex) {
			switch (type) {
				case REMOVE_ALL:
					Logger.logError("GeofenceBackgroundService - failed to remove all monitored geofences", ex);
					break;
				case REMOVE_LIST:
					Logger.logError("GeofenceBackgroundService - failed to remove geofence(s)", ex);
					break;
				case ADD_LIST:
					Logger.logError("GeofenceBackgroundService - failed to add geofence(s)", ex);
					break;
			}

			continueAfterRequest();
		}

		/**
		 * Only finishing or add-only callbacks trigger a follow-up; ordinary update callbacks end
		 * here while the timer keeps running.
		 */
		private void continueAfterRequest() {
			if (finishing) {
                finish();
            } else if (isAddOnly) {
				// continue service execution
				runQueryTask();
			}
		}
	}

	/**
	 * Startup callback with no remove list; it is created with null for the cleanup remove-all and
	 * with the fetched regions for the initial add.
	 */
	class AddRegionsCallback extends RequestCallback {
		public AddRegionsCallback(List<GeofenceRegion> addList) {
			super();
			this.removeList = null;
			this.addList = addList;
			isAddOnly = true;
		}
	}
}
