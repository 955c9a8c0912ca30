/*
 * Lets the user capture a photo or video, or pick an existing image or video, preview it, and
 * upload it with a title, email and description. setViews and setUploader must be called, and the
 * mode set, before onActivityCreated, which binds the upload button and launches the camera or the
 * picker. onActivityResult keeps the media Uri and shows a scaled preview, or leaves the screen
 * when the user cancels. UploadClickListener reads mediaUri and the fields to start the upload,
 * and UploadResultListener handles the outcome.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class PhotoUploadFragment extends Fragment {

    /**
     * These are final with constant initializers, so they are compile-time constants and can serve
     * as case labels in onActivityResult.
     */
    private final int photoRequestCode = 2;
    private final int videoRequestCode = 3;
    private final int pickRequestCode = 1;

    MediaFeedLoader uploader;

    EditText titleField;
    EditText descriptionField;
    EditText emailField;
    View progressOverlay;

    private ImageView previewImage;
    private TextView titleLabel;
    private View uploadButton;

    /**
     * For captures, this is the target Uri returned before the camera runs; for picks, the Uri
     * from the result intent replaces it.
     */
    Uri mediaUri;
    private boolean photoMode = false;
    private boolean videoMode = false;
    /**
     * Only the capture branches assign it, so pick mode shows whatever value it already holds.
     */
    private String headerText = "Photo Upload";


    public PhotoUploadFragment() {
        super();
    }


    public void setViews(TextView titleLabel, EditText titleField, EditText descriptionField, EditText emailField, ImageView previewImage, View progressOverlay, View uploadButton) {
        this.titleLabel = titleLabel;
        this.titleField = titleField;
        this.descriptionField = descriptionField;
        this.emailField = emailField;
        this.previewImage = previewImage;
        this.progressOverlay = progressOverlay;
        this.uploadButton = uploadButton;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        bindUploadButton();

        if (photoMode) {
            mediaUri = ActivityNavigator.capturePhoto(null, null, this, photoRequestCode);
            headerText = "Photo Upload";
        } else if (videoMode) {
            mediaUri = ActivityNavigator.captureVideo(null, null, this, videoRequestCode);
            headerText = "Video Upload";
        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
            startActivityForResult(Intent.createChooser(intent, "Choose a Picture"), pickRequestCode);
        }

        if (headerText != null) {
            titleLabel.setText(headerText);
        }
    }


    private void bindUploadButton() {
        uploadButton.setOnClickListener(new UploadClickListener(this));
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        boolean exitFragment = false;
        String errorMsg = null;

        // Any non-OK result, including a cancelled capture or pick, leaves the fragment.
        if (resultCode == Activity.RESULT_OK) {
            Bitmap thumbBitmap;
            switch (requestCode) {
                case pickRequestCode: {
                    mediaUri = data.getData();
                    if (mediaUri != null) {
                        // If the picker returns no Uri, mediaUri stays null and the upload button
                        // then does nothing.
                        thumbBitmap = BitmapDecoder.decodeScaled(mediaUri, previewImage.getWidth(), previewImage.getHeight());
                        previewImage.setImageBitmap(thumbBitmap);
                    }
                    break;
                }
                case photoRequestCode: {
                    // The camera writes to the Uri chosen in onActivityCreated, so mediaUri
                    // already points at the photo. Video results fall to default and get no
                    // preview.
                    thumbBitmap = BitmapDecoder.decodeScaled(mediaUri, previewImage.getWidth(), previewImage.getHeight());
                    previewImage.setImageBitmap(thumbBitmap);
                    break;
                }
                default:
                    break;
            }
        } else {
            exitFragment = true;
        }

        if (exitFragment) {
            // With a message, the user must close a dialog whose button pops the back stack
            // through DismissListener.
            if (errorMsg != null) {
                new AlertDialog.Builder(getActivity())
                        .setMessage(errorMsg)
                        .setPositiveButton("Close", new DismissListener(this))
                        .show();
            } else {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }


    public void setIdleMode() {
        this.photoMode = false;
        this.videoMode = false;
    }


    public void setPhotoMode() {
        this.photoMode = true;
        this.videoMode = false;
    }


    public void setVideoMode() {
        this.photoMode = false;
        this.videoMode = true;
    }


    public void setUploader(MediaFeedLoader uploader) {
        this.uploader = uploader;
    }


    /**
     * A single callback, built along with the fragment, is passed to every upload.
     */
    MediaFeedLoader.UploadCallback uploadCallback = new UploadResultListener(this);

}
