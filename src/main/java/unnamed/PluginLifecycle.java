package unnamed;

/**
 * A node that listens to the camera input; the nodes server keeps it among its input listeners.
 */
public interface PluginLifecycle extends GestureTarget {
}
