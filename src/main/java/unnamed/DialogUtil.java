/*
 * Builds a CommonDialog with the message but does not show it; touching outside never cancels it,
 * and cancelable is passed through as given.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;

/**
 * The waiting dialog of the social platforms: a spinner with a message.
 */
public class DialogUtil {
    public static Dialog createProgressDialog(Context context, String message, boolean cancelable) {
        return new CommonDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .setCanceledOnTouchOutside(false)
                .create();
    }
}
