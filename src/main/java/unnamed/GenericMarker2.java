package unnamed;

/**
 * Generic marker interface with no members; its type parameter is unused.
 */
public interface GenericMarker2<T> {
}
