/*
 * Every node interface extends this one, so the server can hand itself to any node it files.
 */
package unnamed;

/**
 * A node of the camera: the nodes server ({@link FeatureManager}) binds each node to itself when
 * it is added, and files it by the node interfaces it implements.
 */
public interface GestureTarget {
    void bindServer(FeatureManager server);
}
