/*
 * Fragment that shows a gallery of media items one at a time, with a caption, a progress spinner
 * and a play button for videos and animated images. Items come from a BaseMediaLoader if one is
 * set, otherwise from a plain list. The setters must run before the view is created, because
 * onCreateView calls updateView at once. Gestures reach showNext, showPrevious and the tap
 * handlers through MediaNavigationListener, image loads finish in PictureLoadCallback, and the
 * play button opens playback through ShowVideoClickListener. currentIndex is the shared position
 * these paths read, and it wraps at both ends.
 */
package com.valteno.android.whitelabel.fragments.mediaViewer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.wvue.android.hurricane.R;

import java.util.List;

import com.google.gson.JsonObject;
import unnamed.AppLogger;
import unnamed.BaseMediaLoader;
import unnamed.MediaItem;
import unnamed.MediaItemProvider;

public class WHTMediaViewerFragment extends Fragment {

    /**
     * Slide and fade durations in milliseconds; they override the durations in the animation
     * resources.
     */
    private static int slideDuration = 300;
    private static int fadeInDuration = 500;

    public static String CACHE_NAME = "mediaViewer";

    private View outerView;
    protected ImageView imageView;
    private TextView titleView;
    protected ImageButton playButton;
    ProgressBar progressBar;

    protected JsonObject response;

    private BaseMediaLoader mLoader;
    private List<MediaItemProvider> mItems;

    /**
     * Field initialisers run before onCreateView, so both listeners already exist when the views
     * are wired.
     */
    private ImageTouchListener.GestureListener gestureListener = new MediaNavigationListener(this);

    /**
     * Index into the current item source; showNext and showPrevious wrap it at both ends.
     */
    protected int currentIndex = 0;
    /**
     * Read by MediaNavigationListener to choose between fading in the play button and toggling the
     * title.
     */
    boolean isPlaying = false;
    /**
     * True when the current item is a video or animated image; recomputed on each updateView.
     */
    boolean showPlayButton = false;

    View.OnClickListener playClickListener = new ShowVideoClickListener(this);

    public void setFeed(BaseMediaLoader loader) {
        mLoader = loader;
    }

    public void setMediaItems(List<MediaItemProvider> items) {
        mItems = items;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void setData(JsonObject pResponse) {
        response = pResponse;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
                getLayoutId(),
                container,
                false);

        outerView = view.findViewById(R.id.imageOuterView);
        // The image and title ids come from com.digits.sdk.android.R rather than the app's own R,
        // so the layout must use those ids.
        imageView = (ImageView)view.findViewById(com.digits.sdk.android.R.id.imageView);

        // The listener attaches itself to imageView in its constructor, so no reference to it
        // needs to be kept.
        new ImageTouchListener(imageView, gestureListener);

        titleView = (TextView)view.findViewById(com.digits.sdk.android.R.id.title);
        playButton = (ImageButton)view.findViewById(R.id.playButton);
        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);

        playButton.setOnClickListener(playClickListener);

        // Requires setFeed or setMediaItems, and a valid currentIndex, to have been set
        // beforehand.
        updateView();

        return view;
    }

    /**
     * Subclasses can override this to inflate another layout, which must contain the ids looked up
     * in onCreateView.
     */
    protected int getLayoutId() {
        return R.layout.fragment_media_viewer;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private MediaItem getItem(int index) {
        return getProvider(index).getMediaItem();
    }

    /**
     * The loader wins over mItems and getList() is called on every lookup; an out-of-range
     * index throws IndexOutOfBoundsException.
     */
    private MediaItemProvider getProvider(int index) {
        MediaItemProvider provider = null;

        if (mLoader != null) {
            provider = (MediaItemProvider) mLoader.getList().get(index);
        } else if (mItems != null) {
            provider = mItems.get(index);
        }

        return provider;
    }

    /**
     * Zero when neither source is set; as in getProvider, the loader wins when both are set.
     */
    private int getItemCount() {
        int count = 0;

        if (mLoader != null) {
            count = mLoader.getList().size();
        } else if (mItems != null) {
            count = mItems.size();
        }

        return count;
    }

    final void toggleTitleVisibility() {

        // Toggles between VISIBLE and INVISIBLE, so the caption keeps its space in the layout.
        boolean hide = titleView.getVisibility() == View.VISIBLE;
        int visibility = hide ? View.INVISIBLE : View.VISIBLE;

        titleView.setVisibility(visibility);
    }

    protected boolean isVideo() {
        return getItem(currentIndex).getKind() == MediaItem.MediaKind.VIDEO;
    }

    protected boolean isAnimatedImage() {
        return getItem(currentIndex).getKind() == MediaItem.MediaKind.ANIMATED_IMAGE;
    }

    private void updateView() {

        // Hide the play button on every update
        showPlayButton = false;
        playButton.setTag(null);
        playButton.setVisibility(View.INVISIBLE);
        // The image stays hidden until PictureLoadCallback.onSuccess shows it.
        imageView.setVisibility((View.INVISIBLE));

        final MediaItem item = getItem(currentIndex);

        String url;
        // Video items take their image URL from getLink; all other items take it from getTitle.
        if (isVideo()) {
            url = item.getLink();
        } else {
            url = item.getTitle();
        }

        AppLogger.debug("cj image url: " + url);

        // With no URL, the spinner is left as it was and the image stays invisible.
        if (url != null) {
            progressBar.setVisibility(View.VISIBLE);
            Picasso.with(this.getActivity()).load(url).into(imageView, new PictureLoadCallback(this));
        }

        // The caption's first line comes from getThumbnailUrl, with null shown as empty text.
        String title = item.getThumbnailUrl();
        title = title == null ? "" : title;

        // The caption then adds a source-and-date line and a position line; for example, index 2
        // of 10 items ends with "3 of 10".
        title += System.getProperty("line.separator")
                + item.source + " at " + DateFormat.format("MMM d, yyyy, h:mm a",
                item.date.toMillis());

        title += System.getProperty("line.separator")
                + (currentIndex + 1) + " of " + getItemCount();

        titleView.setText(title);

        showPlayButton = false;

        // Setup play button for video or animated image
        if (isVideo() || isAnimatedImage()) {
            // The tag carries the URL that ShowVideoClickListener opens, taken from
            // getDescription.
            playButton.setTag(item.getDescription());
            showPlayButton = true;
        }

        if (showPlayButton) {
            fadeInPlayButton();
        }
    }

    final void showNext() {

        currentIndex++;

        // Wraps forward: with 5 items, index 4 moves to 0.
        if (currentIndex >= getItemCount())
            currentIndex = 0;

        Animation a = AnimationUtils.loadAnimation(
                outerView.getContext(), R.anim.transition_from_right);

        a.setDuration(slideDuration);
        outerView.startAnimation(a);

        // The slide animation plays while updateView replaces the item shown.
        updateView();
    }

    final void showPrevious() {

        currentIndex--;

        // Wraps backward: index 0 moves to the last item, for example index 4 in a 5-item list.
        if (currentIndex < 0)
            currentIndex = getItemCount() - 1;

        Animation a = AnimationUtils.loadAnimation(
                outerView.getContext(), R.anim.transition_from_left);

        a.setDuration(slideDuration);
        outerView.startAnimation(a);

        updateView();
    }

    final void fadeInPlayButton() {

        Animation a = AnimationUtils.loadAnimation(
                imageView.getContext(), R.anim.fadein_image);

        a.setDuration(fadeInDuration);

        playButton.startAnimation(a);
        // Visibility is set right after the fade starts, so the button ends up shown.
        playButton.setVisibility(View.VISIBLE);
    }
}
