package unnamed;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.valteno.android.whitelabel.fragments.media.MediaSubFragment;

/**
 * Fragment helpers: creating, adding and showing fragments, and whether one can take updates.
 */
public final class AlertUtil {

    /** A media section by kind, e.g. "Video" gives a new WHTVideoFragment; null for an unknown kind. */
    public static MediaSubFragment createFragment(String kind) {
        return (MediaSubFragment) EqualityUtil.newInstance(String.format("WHT%sFragment", kind));
    }

    public static void addFragment(FragmentTransaction transaction, Activity activity, Fragment fragment, String tag, int containerId) {
        transaction.add(containerId, fragment, tag);
    }

    /** Adds the fragment unless it is added already, and shows it. */
    public static void showFragment(FragmentTransaction transaction, Activity activity, Fragment fragment, String tag, int containerId) {
        if (!fragment.isAdded()) {
            addFragment(transaction, activity, fragment, tag, containerId);
        }
        transaction.show(fragment);
    }

    public static Fragment findFragmentById(FragmentActivity activity, int id) {
        return activity.getSupportFragmentManager().findFragmentById(id);
    }

    /** Added to an activity. */
    public static boolean isAttached(Fragment fragment) {
        return fragment.isAdded() && fragment.getActivity() != null;
    }

    /** Attached, with its view created. */
    public static boolean isFragmentReady(Fragment fragment) {
        return isAttached(fragment) && fragment.getView() != null;
    }

    /** Ready and not being removed, so its views can take updates. */
    public static boolean isFragmentActive(Fragment fragment) {
        return isFragmentReady(fragment) && !fragment.isRemoving();
    }
}
