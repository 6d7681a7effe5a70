package unnamed;

/**
 * A node that shows or hands out the rendered output; the nodes server lists it among its output nodes.
 */
public interface PreviewFeature extends GestureTarget {
}
