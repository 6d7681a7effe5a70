/*
 * Declares TypeMarker, a member-less interface that extends TypeHolder.
 */
package unnamed

interface TypeMarker



: TypeHolder
