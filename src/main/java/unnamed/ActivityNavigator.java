package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;

import com.valteno.android.common.application.WDTBaseApplication;

import java.io.File;

/**
 * Starts activities (screens, camera, gallery, browser) and carries the app's local broadcasts,
 * whose actions and extras are qualified with the package name.
 */
public final class ActivityNavigator {

    /** "msgImageChosen" gives "<package>.msgImageChosen". */
    public static String actionName(String name) {
        return WDTBaseApplication.getInstance().getPackageName() + "." + name;
    }

    public static void startActivity(Context context, Class<?> activityClass, Bundle extras, int flags) {
        Intent intent = new Intent(context, activityClass);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.addFlags(flags);
        context.startActivity(intent);
    }

    /** Opens a web or store link; does nothing when no app can open it. */
    public static void open(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            AppLogger.logException(e);
        }
    }

    public static boolean isAppInstalled(String packageName) {
        try {
            WDTBaseApplication.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Starts the camera for a photo, with the result going to whichever of fragment, supportFragment
     * and activity is given (first found in that order).
     * @return the file the camera writes the photo to
     */
    public static Uri capturePhoto(Activity activity, android.app.Fragment fragment, Fragment supportFragment, int requestCode) {
        return capture(MediaStore.ACTION_IMAGE_CAPTURE, "jpg", activity, fragment, supportFragment, requestCode);
    }

    /** As capturePhoto, for a video. */
    public static Uri captureVideo(Activity activity, android.app.Fragment fragment, Fragment supportFragment, int requestCode) {
        return capture(MediaStore.ACTION_VIDEO_CAPTURE, "mp4", activity, fragment, supportFragment, requestCode);
    }

    private static Uri capture(String action, String extension, Activity activity, android.app.Fragment fragment, Fragment supportFragment, int requestCode) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        Uri output = Uri.fromFile(new File(dir, String.format("capture_%d.%s", System.currentTimeMillis(), extension)));
        Intent intent = new Intent(action).putExtra(MediaStore.EXTRA_OUTPUT, output);
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else if (supportFragment != null) {
            supportFragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
        return output;
    }

    /** Lets the user pick an image; the activity gets it as the result's data. */
    public static void launchGallery(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), requestCode);
    }

    public static void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        LocalBroadcastManager.getInstance(WDTBaseApplication.getInstance()).registerReceiver(receiver, filter);
    }

    public static void unregisterReceiver(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(WDTBaseApplication.getInstance()).unregisterReceiver(receiver);
    }

    public static void send(Intent intent) {
        LocalBroadcastManager.getInstance(WDTBaseApplication.getInstance()).sendBroadcast(intent);
    }

    /** Broadcasts actionName(name) with data as the extra "data". */
    public static void postMessage(String name, Parcelable data) {
        send(new Intent(actionName(name)).putExtra("data", data));
    }

    public static void sendEventBroadcast(String name) {
        send(new Intent(actionName(name)));
    }

    /** Broadcasts actionName(name) with "data" the current step and "total" the count, e.g. segment 2 of 5. */
    public static void sendProgressBroadcast(String name, int current, int total) {
        send(new Intent(actionName(name)).putExtra("data", current).putExtra("total", total));
    }

    public static void sendIntBroadcast(String action, int value) {
        send(new Intent(action).putExtra("data", value));
    }

    public static void sendBundleBroadcast(String action, Bundle data) {
        send(new Intent(action).putExtras(data));
    }
}
