/*
 * Adds no members of its own to ReferenceCounted.
 */
package unnamed;

public interface ListenerMarker extends ReferenceCounted {
}
