/*
 * Starts an upload from the fragment's fields once a media Uri is present; without one, a click
 * only hides the keyboard. Title and email are trimmed and required, with a toast if either is
 * empty, while the description is sent untrimmed. If the media bytes cannot be read, nothing
 * happens. Otherwise the overlay appears and blocks touches until UploadResultListener hides it.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

class UploadClickListener implements View.OnClickListener {

    final PhotoUploadFragment fragment;


    UploadClickListener(PhotoUploadFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onClick(View view) {
        KeyboardUtil.hideKeyboard(fragment.getActivity());

        if (fragment.mediaUri != null) {
            String title = fragment.titleField.getText().toString().trim();
            String email = fragment.emailField.getText().toString().trim();

            if (!StringUtils.isEmpty(title) && !StringUtils.isEmpty(email)) {
                byte[] assetBytes = AssetUtils.readUriBytes(fragment.mediaUri);

                if (assetBytes != null) {
                    fragment.progressOverlay.setVisibility(View.VISIBLE);
                    fragment.progressOverlay.setOnTouchListener(new TouchBlocker(this));
                    fragment.uploader.upload(title, email, fragment.descriptionField.getText().toString(), assetBytes, fragment.uploadCallback);
                }
            } else {
                Toast.makeText(fragment.getActivity(), "Title or Email not entered", Toast.LENGTH_LONG).show();
            }
        }
    }
}
