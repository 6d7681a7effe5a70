/*
 * Wraps a camera's host, which must be an Activity, a platform Fragment or an androidx Fragment,
 * and serves view lookups, the context and the activity by casting to whichever of the three it
 * holds. The constructor checks the type once, and each method branches on it again. Results for
 * fragments depend on the fragment's lifecycle.
 */
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

public class CameraHost {

    public Object container;

    public CameraHost(Object host) {
        // Any other type is rejected, and so is null, because instanceof is false for null.
        if (!(host instanceof Activity) && !(host instanceof Fragment) && !(host instanceof androidx.fragment.app.Fragment)) {
            throw new IllegalArgumentException("Only [android.app.Activity], [android.app.Fragment] or [android.support.v4.app.Fragment] can be set as camera container.");
        }
        this.container = host;
    }

    public View findViewById2(int id) {
        if (container instanceof Activity) {
            return ((Activity) container).findViewById(id);
        } else {
            View view = null;
            if (container instanceof Fragment) {
                view = ((Fragment) container).getView();
            } else if (container instanceof androidx.fragment.app.Fragment) {
                view = ((androidx.fragment.app.Fragment) container).getView();
            }
            // getView is null before a fragment's view exists or after it is destroyed, so the
            // lookup returns null instead of throwing.
            if (view != null) {
                return view.findViewById(id);
            } else {
                return null;
            }
        }
    }

    /**
     * The platform Fragment branch returns its activity, while the androidx branch returns
     * getContext. The final throw is reached only if the public container field was later set to
     * another type.
     */
    @Nullable
    public Context getContext2() {
        if (container instanceof Activity) {
            return (Activity) container;
        } else if (container instanceof Fragment) {
            return ((Fragment) container).getActivity();
        } else if (container instanceof androidx.fragment.app.Fragment) {
            return ((androidx.fragment.app.Fragment) container).getContext();
        } else {
            throw new IllegalArgumentException("Only [android.app.Activity], [android.app.Fragment] or [android.support.v4.app.Fragment] can be set as camera container.");
        }
    }

    public boolean isActivity() {
        return container instanceof Activity;
    }

    @Nullable
    public Activity getActivity2() {
        if (container instanceof Activity) {
            return (Activity) container;
        } else if (container instanceof Fragment) {
            return ((Fragment) container).getActivity();
        } else if (container instanceof androidx.fragment.app.Fragment) {
            return ((androidx.fragment.app.Fragment) container).getActivity();
        } else {
            throw new IllegalArgumentException("Only [android.app.Activity], [android.app.Fragment] or [android.support.v4.app.Fragment] can be set as camera container.");
        }
    }
}
