/*
 * Empty generic interface; it declares no members, only a type parameter.
 */
package unnamed;

public interface TypedMarker<T> {

}
