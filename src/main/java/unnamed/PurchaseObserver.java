/*
 * Turns StoreHelper state notifications into PurchaseListener calls, dismissing the progress
 * dialog first when one is set. The constructor registers this observer with the helper, so no
 * separate registration step is needed. The helper is held only through a weak reference, so this
 * observer does not keep it alive.
 */
package unnamed;

import android.app.ProgressDialog;

import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;

/**
 * Observes a {@link StoreHelper} and reports its successful and failed
 * events to a {@link PurchaseListener}.
 */
public final class PurchaseObserver implements Observer {
	public static interface PurchaseListener {
		public void onSuccess();
		public void onFailure(BillingResult result);
	}
	private ProgressDialog progressDialog;
	private WeakReference<StoreHelper> helper;
	private PurchaseListener listener;

	public PurchaseObserver(StoreHelper helper, PurchaseListener listener) {
		this.helper = new WeakReference<>(helper);
		this.listener = listener;
		helper.addObserver(this);
	}

	@Override
	public void update(Observable observable, Object data) {
		// Notifications whose argument is not a StoreState are ignored.
		if (data instanceof StoreHelper.StoreState) {
			StoreHelper.StoreState state = (StoreHelper.StoreState) data;
			switch (state) {
			case SETUP:
				onSetupFinished();
				break;
			case PURCHASE:
				onPurchaseFinished();
				break;
			case QUERY_PURCHASES:
				onQueryFinished();
				break;
			// ERROR is the only state reported as a failure. SETUP, PURCHASE and QUERY_PURCHASES
			// all end in onSuccess.
			case ERROR:
				onStoreError();
			}
		}
	}

	private void onSetupFinished() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (listener != null)
			listener.onSuccess();
	}

	private void onPurchaseFinished() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (listener != null)
			listener.onSuccess();
	}

	private void onQueryFinished() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (listener != null)
			listener.onSuccess();
	}

	private void onStoreError() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		StoreHelper helper = this.helper.get();
		// If the helper has already been collected, the error reaches neither listener method,
		// because its result can no longer be read.
		if (helper != null) {
			if (listener != null)
				listener.onFailure(helper.getResult());
		}
	}

}
