/*
 * Every call goes through the application's input method service. Hiding needs a window token,
 * which comes from a given view or from an activity's focused view.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.valteno.android.common.application.WDTBaseApplication;

/**
 * Shows and hides the soft keyboard.
 */
public final class KeyboardUtil {

    private static InputMethodManager inputMethods() {
        return (InputMethodManager) WDTBaseApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void showKeyboard() {
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
        inputMethods().toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public static void hideKeyboard(View view) {
        inputMethods().hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Hides it from the activity's focused view, if any. */
    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With no focused view there is no window token to hide from, so nothing happens.
        if (focus != null) {
            hideKeyboard(focus);
        }
    }
}
