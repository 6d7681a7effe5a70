package unnamed;

/**
 * A node that follows the camera; the nodes server lists it among its frame nodes.
 */
public interface CameraFeature extends GestureTarget {
}
