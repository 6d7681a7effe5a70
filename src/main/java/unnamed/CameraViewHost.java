/*
 * Nodes only ask their host for a Context.
 */
package unnamed;

import android.content.Context;

/**
 * What hosts the camera view (an activity or fragment), as the camera's nodes see it in their
 * lifecycle calls.
 */
public interface CameraViewHost {
    Context getContext();
}
