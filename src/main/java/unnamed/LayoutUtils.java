package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Layout helpers: waiting for a view's size, and the app's dialog theme.
 */
public final class LayoutUtils {

    public interface Callback {
        void onLaidOut();
    }

    /**
     * Calls back at once when the view has its size, else after its next layout pass.
     */
    public static void whenLaidOut(final View view, final Callback callback) {
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            callback.onLaidOut();
        } else {
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    callback.onLaidOut();
                }
            });
        }
    }

    public static int getDialogTheme() {
        return android.support.v7.appcompat.R.style.Theme_AppCompat_Light_Dialog;
    }
}
