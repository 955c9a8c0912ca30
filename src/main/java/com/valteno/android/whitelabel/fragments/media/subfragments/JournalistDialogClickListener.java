/*
 * Turns the pressed share-dialog button into a MediaShareFragment mode. It opens that fragment
 * full screen over the hidden parent fragment, with a back-stack entry, then closes the dialog.
 * Positive sets video mode, negative photo mode and neutral idle mode; any other value sets no
 * mode.
 */
package com.valteno.android.whitelabel.fragments.media.subfragments;

import android.content.DialogInterface;

import com.wvue.android.hurricane.R;

import unnamed.MediaShareFragment;

class JournalistDialogClickListener implements DialogInterface.OnClickListener {

    final WHTCellJournalistFragment fragment;

    JournalistDialogClickListener(WHTCellJournalistFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        MediaShareFragment frag = new MediaShareFragment();
        // The share fragment uploads through the journalist fragment's data source.
        frag.setUploader(fragment.dataSource);

        switch (which){

            case DialogInterface.BUTTON_POSITIVE:
                frag.setVideoMode();
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                frag.setPhotoMode();
                break;

            case DialogInterface.BUTTON_NEUTRAL:
                frag.setIdleMode();
                break;
        }

        fragment.getActivity().getSupportFragmentManager()
        .beginTransaction()
        .add(R.id.fullScreenLayout, frag)
        .hide(fragment.parentFragment)
        .addToBackStack(null)
        .commit();

        dialog.dismiss();
    }

}
