package unnamed;

import java.util.ArrayList;

/**
 * Executes requests on a fixed thread pool and keeps track of the pending ones
 * so they can be cancelled.
 */
public class RequestQueue extends TaskExecutor {

	private ArrayList<HttpRequest> requests;

	public RequestQueue(int threads) {
		super(threads);
		requests = new ArrayList<>();
	}

	//  Request handling ----------------------------------------------------------------

	/**
	 * Submits a request and its response handler to this queue for processing.
	 * @param httpRequest the request to run
	 * @param responseHandler the handler for its response
	 */
	public void enqueue(HttpRequest httpRequest, HttpRequest.ResponseHandler responseHandler) {
		// After OutOfMemoryError the request may not have been queued, and every pending request
		// is cancelled.
		try {
			httpRequest.setResponseHandler(responseHandler);
			addAndExecute(httpRequest);
		} catch (OutOfMemoryError e) {
			// Out of memory: cancel every pending request
			cancelAll();
		}
	}

	/**
	 * Cancels a request and removes it from this queue
	 * @param httpRequest the request to cancel
	 */
	public void cancelRequest(HttpRequest httpRequest) {
		// ThreadPoolExecutor.remove only drops a request that is still queued. cancel is what stops
		// one already running.
		httpRequest.cancel();
		removeRequest(httpRequest);
	}

	/**
	 * Drops a finished request from the pending list
	 * @param r the finished runnable
	 * @param t the exception that ended it, if any
	 */
	@Override
	protected void afterExecute(Runnable r, Throwable t) {
		super.afterExecute(r, t);
		synchronized (requests) {
			requests.remove(r);
		}
	}


	/**
	 * Each cancelRequest removes the head of the list, which is what ends the loop. Reentrant
	 * locking allows removeRequest to take the same lock again.
	 */
	public void cancelAll() {
		synchronized (requests) {
			while (requests.size() > 0) {
				cancelRequest(requests.get(0));
			}
		}
	}

	//	TaskExecutor implementations ----------------------------------------------------------

	private void addAndExecute(HttpRequest httpRequest) {
		// The request is listed before it is executed, so afterExecute cannot see it finish before
		// it is added.
		synchronized (requests) {
			requests.add(httpRequest);
			super.addTask(httpRequest);
		}
	}

	private void removeRequest(HttpRequest httpRequest) {
		synchronized (requests) {
			requests.remove(httpRequest);
			super.removeTask(httpRequest);
		}
	}
}
