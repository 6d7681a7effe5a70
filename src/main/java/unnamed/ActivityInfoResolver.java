package unnamed;

/**
 * Tells the page that an activity shows.
 */
public interface ActivityInfoResolver<A, P> {
}
