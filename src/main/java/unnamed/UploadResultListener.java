/*
 * Ends an upload by hiding the progress overlay, removing its touch blocker and showing a toast. A
 * null message counts as success and closes the fragment; a non-null message is shown as the toast
 * text and the form stays open.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

class UploadResultListener implements MediaFeedLoader.UploadCallback {

    final PhotoUploadFragment fragment;


    UploadResultListener(PhotoUploadFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onUploadComplete(String message) {
        fragment.progressOverlay.setVisibility(View.GONE);
        fragment.progressOverlay.setOnTouchListener(null);

        String toastText = message != null ? message : "Upload successful, it may take a few minutes for it to show up in the feed.";

        Toast.makeText(fragment.getActivity(), toastText, Toast.LENGTH_LONG).show();

        // A null message means the upload succeeded
        if (message == null) {
            fragment.getActivity().getSupportFragmentManager().popBackStack();
        }
    }
}
