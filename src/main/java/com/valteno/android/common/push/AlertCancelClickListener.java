/*
 * Handles the Cancel button: it clears the shared visible flag, dismisses the dialog and drops the
 * shared builder, so the next alert builds a new dialog.
 */
package com.valteno.android.common.push;

import android.content.DialogInterface;

final class AlertCancelClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(final DialogInterface dialogInterface, final int i) {
        // Hide dialog
        WDTGooglePushService.setDialogVisible(false);
        dialogInterface.dismiss();

        PushAlertDialog.dialogBuilder = null;
    }

}
