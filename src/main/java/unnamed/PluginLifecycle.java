/*
 * Every callback receives the CameraViewHost, and the create and save callbacks also get a Bundle;
 * an implementer must also provide the members of GestureTarget.
 */
package unnamed;

import android.os.Bundle;

/**
 * A node that listens to the camera input; the nodes server keeps it among its input listeners.
 * It follows the lifecycle of the camera view's host.
 */
public interface PluginLifecycle extends GestureTarget {
    void onCreate(CameraViewHost host, Bundle savedInstanceState);

    void onViewCreated(CameraViewHost host, Bundle savedInstanceState);

    void onSaveInstanceState(CameraViewHost host, Bundle outState);

    void onStart(CameraViewHost host);

    void onResume(CameraViewHost host);

    void onPause(CameraViewHost host);

    void onStop(CameraViewHost host);

    void onDestroy(CameraViewHost host);
}
