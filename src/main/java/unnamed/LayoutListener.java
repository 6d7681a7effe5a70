package unnamed;

/**
 * A node that listens to the rendered output; the nodes server keeps it among its output listeners.
 */
public interface LayoutListener extends GestureTarget {
}
