/*
 * Immutable event that carries the activity from which the user left the flow.
 */
package unnamed;

import android.app.Activity;

/**
 * Posted when the user leaves the bind-phone flow from the given screen.
 */
public class ExitEvent {
    public final Activity activity;

    public ExitEvent(Activity activity) {
        this.activity = activity;
    }
}
