package com.garrotor.advert.internal.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A helper class providing methods for creating some common Android dialogs.
 */
public class Dialogs {

	/**
	 * Shows an alert dialog with two buttons: positive and negative.
	 * 
	 * @param c the context the created dialog will relate to
	 * @param callback the callback to notify when a button is clicked
	 * @param message the message displayed by the dialog
	 * @param ok the text shown on the positive button
	 * @param cancel the text shown on the negative button
	 */
	public static void showAlertDialog(Context c, final AlertCallback callback,
	        String message, String ok, String cancel) {
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		
		builder.setMessage(message);
		builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				callback.onPositive();
				dialog.dismiss();
			}
		});
		
		builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				callback.onNegative();
				dialog.dismiss();
			}
		});
		
		builder.show();
	}
	
	/**
	 * Creates a progress dialog that can be shown until some operation
	 * is finished.
	 * <p>
	 * The progress bar is <i>indeterminate</i>.
	 * 
	 * @param c the context the created dialog will relate to
	 * @param callback the progress callback to notify when user cancels
	 * 			the dialog
	 * @param message the message to display in the progress dialog
	 * @param cancel the text to show on the <i>cancel</i> button
	 * 
	 * @return a {@link ProgressDialog} instance to show
	 */
	public static ProgressDialog createProgressDialog(Context c,
			final ProgressCallback callback, String message, String cancel) {
		ProgressDialog progress = new ProgressDialog(c);
		
		progress.setMessage(message);
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progress.setIndeterminate(true);
		
		progress.setCancelable(true);
		progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				callback.onDismiss();
				dialog.dismiss();
			}
		});
		progress.setButton(DialogInterface.BUTTON_NEGATIVE, cancel,
		        new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				callback.onDismiss();
				dialog.dismiss();
			}
		});
		return progress;
	}
	
	public static interface AlertCallback {
		public void onPositive();
		public void onNegative();
	}
	
	public static interface ProgressCallback {
		public void onDismiss();
	}
}
