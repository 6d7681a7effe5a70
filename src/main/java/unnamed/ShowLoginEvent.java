/*
 * Immutable event carrying the activity from which the sign-in screen was requested.
 */
package unnamed;

import android.app.Activity;

/**
 * Posted when an account web page asks for the sign-in screen (AccountSchemeHandler).
 */
public class ShowLoginEvent {

    public final Activity activity;

    public ShowLoginEvent(Activity activity) {
        this.activity = activity;
    }
}
