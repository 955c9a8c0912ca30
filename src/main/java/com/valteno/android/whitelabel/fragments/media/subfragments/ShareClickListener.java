/*
 * Opens a share dialog whose three buttons all report to the fragment's clickListener, which tells
 * them apart by button: Video is positive, Photo negative and Gallery neutral.
 */
package com.valteno.android.whitelabel.fragments.media.subfragments;

import android.app.AlertDialog;
import android.view.View;

class ShareClickListener implements View.OnClickListener{

    final WHTCellJournalistFragment fragment;

    ShareClickListener(WHTCellJournalistFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        // A new dialog is built on every click.
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity())
        .setMessage("Share media:")
        .setNeutralButton("Gallery", fragment.clickListener)
        .setNegativeButton("Photo", fragment.clickListener)
        .setPositiveButton("Video", fragment.clickListener);

        builder.show();

    }
}
