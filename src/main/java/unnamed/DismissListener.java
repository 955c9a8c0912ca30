/*
 * Close-button handler for the upload error dialog: it dismisses the dialog, then pops the back
 * stack to leave the fragment's screen.
 */
package unnamed;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {

    final PhotoUploadFragment fragment;


    DismissListener(PhotoUploadFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        fragment.getActivity().getSupportFragmentManager().popBackStack();
    }
}
