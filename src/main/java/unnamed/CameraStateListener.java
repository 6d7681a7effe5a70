package unnamed;

import com.renvozo.library.camera.nodes.observer.NodesCameraStatusObserver;

/**
 * Follows the camera: open, preview, switch, aspect ratio, errors and close (the camera status
 * observer of the nodes).
 */
public interface CameraStateListener extends NodesCameraStatusObserver {
}
