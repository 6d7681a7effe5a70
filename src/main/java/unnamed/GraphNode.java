package unnamed;

/**
 * A node that renders; the nodes server lists it among its renderers.
 */
public interface GraphNode extends GestureTarget {
}
