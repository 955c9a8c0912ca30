package unnamed;

import android.os.AsyncTask;

/**
 * This class provides a simple interface for tracking the completion
 * and/or cancellation of an AsyncTask.
 */
public abstract class NetworkTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	/**
	 * Both flags turn false on cancellation, whether it comes from cancelTask or from AsyncTask
	 * itself.
	 */
	protected boolean active = true;
	protected boolean enabled = true;

	/**
	 * Defined by AsyncTask
	 */
	@Override
    protected void onProgressUpdate(Progress... progress) {
		// Unused for many tasks
	}

	/**
	 * Defined by AsyncTask
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();
		enabled = false;
		active = false;
	}

	/**
	 * Behaviour for canceling an AsyncTask object
	 */
	public void cancelTask() {
		// true lets a running doInBackground be interrupted. The flags are cleared at once instead
		// of waiting for onCancelled.
		cancel(true);
		enabled = false;
		active = false;
	}
}
