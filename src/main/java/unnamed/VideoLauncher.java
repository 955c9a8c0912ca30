package unnamed;

import com.google.gson.JsonObject;
import com.valteno.android.whitelabel.fragments.media.MediaSubFragment;
import com.valteno.android.whitelabel.fragments.mediaViewer.VideoViewerFragment;
import com.wvue.android.hurricane.R;

/**
 * Plays a feed's video full screen over the media page, as the other video sections do.
 */
public final class VideoLauncher {

    /**
     * Opens the stream that best fits the screen in a VideoViewerFragment over the section's
     * parent page, which Back shows again; tracks "video" when analytics is given.
     */
    public static void playVideo(VideoItem item, MediaSubFragment section, JsonObject analytics) {
        VideoViewerFragment viewer = new VideoViewerFragment();
        viewer.setVideoUrl(item.getBestVideoUrl(new Dimensions(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())));
        if (analytics != null) {
            AnalyticsManager.getInstance().track("video", analytics, null);
        }
        section.getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.transition_from_right, R.anim.transition_to_left, R.anim.transition_from_left, R.anim.transition_to_right)
                .add(R.id.fullScreenLayout, viewer).hide(section.parentFragment).addToBackStack("test")
                .commit();
    }
}
