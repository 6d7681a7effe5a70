/*
 * Thin wrapper that keeps one Toast, so callers can change its text, duration or gravity and show
 * it again without making a new one.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * The app's toast: a Toast that is made once and shown again with new text.
 */
public class AppToast {

    private final Toast toast;

    private AppToast(Toast toast) {
        this.toast = toast;
    }

    /**
     * The only way to get an instance, since the constructor is private; the Toast is made here
     * with the given text and duration.
     */
    public static AppToast makeText(Context context, CharSequence text, int duration) {
        return new AppToast(Toast.makeText(context, text, duration));
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        toast.setGravity(gravity, xOffset, yOffset);
    }

    public void setDuration(int duration) {
        toast.setDuration(duration);
    }

    public void setText(CharSequence text) {
        toast.setText(text);
    }

    public void show() {
        toast.show();
    }
}
