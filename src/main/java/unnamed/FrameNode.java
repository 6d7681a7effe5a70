package unnamed;

/**
 * A node that produces frames; the nodes server lists it among its sources.
 */
public interface FrameNode extends GestureTarget {
}
