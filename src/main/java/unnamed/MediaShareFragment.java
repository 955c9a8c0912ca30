/*
 * Inflates the share layout and passes its title label, three text fields, preview image, progress
 * overlay and upload button to the inherited setViews, so the upload logic runs on this layout's
 * views.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wvue.android.hurricane.R;

/**
 * The CellJournalist upload screen: PhotoUploadFragment on the fragment_media_share layout.
 */
public class MediaShareFragment extends PhotoUploadFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_media_share, container, false);
        setViews((TextView) view.findViewById(R.id.shareTitleLabel), (EditText) view.findViewById(R.id.shareTitleField),
                (EditText) view.findViewById(R.id.shareDescriptionField), (EditText) view.findViewById(R.id.shareEmailField),
                (ImageView) view.findViewById(R.id.sharePreviewImage), view.findViewById(R.id.shareProgressOverlay),
                view.findViewById(R.id.shareUploadButton));
        return view;
    }
}
