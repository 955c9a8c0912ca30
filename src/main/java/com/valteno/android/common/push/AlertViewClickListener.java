/*
 * Handles the View button. It closes the dialog the same way Cancel does and then passes the
 * matched location and the alert to the callback.
 */
package com.valteno.android.common.push;

import android.content.DialogInterface;

import com.valteno.android.common.location.WDTLocation;
import com.valteno.android.pushlib.WDTPushAlert;

final class AlertViewClickListener implements DialogInterface.OnClickListener {

    final PushAlertDialog.AlertViewCallback callback;
    final WDTLocation location;
    final WDTPushAlert alert;

    AlertViewClickListener(final PushAlertDialog.AlertViewCallback callback, final WDTLocation location, final WDTPushAlert alert) {
        this.callback = callback;
        this.location = location;
        this.alert = alert;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int i) {
        // Hide dialog
        WDTGooglePushService.setDialogVisible(false);
        dialogInterface.dismiss();

        // Clearing the builder here means the next alert takes the fresh-dialog path in
        // showAlertDialog.
        PushAlertDialog.dialogBuilder = null;

        // The location may be null, because the button is also added for media alerts that have no
        // matching location.
        if (this.callback != null) {
            this.callback.onViewAlert(this.location, this.alert);
        }
    }
}
