/*
 * Both directions go through the input method service of the given context; a null view or a
 * missing service makes a call do nothing.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard of the sign-in screens.
 */
public class KeyboardUtils {

    public static void showSoftInput(Context context, View view) {
        if (view == null) {
            return;
        }
        // Focus comes first so the keyboard opens for this view.
        view.requestFocus();
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideSoftInput(Context context, View view) {
        if (view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // Hiding goes by the window token, so any view of that window serves.
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftInput(Activity activity) {
        if (activity != null) {
            // With no focused view, getCurrentFocus answers null and the two-argument call returns
            // without hiding.
            hideSoftInput(activity, activity.getCurrentFocus());
        }
    }
}
