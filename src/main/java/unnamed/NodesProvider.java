package unnamed;

/**
 * A node that processes camera frames; the nodes server lists it among its processors.
 */
public interface NodesProvider extends GestureTarget {
}
