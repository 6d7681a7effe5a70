/*
 * Generic marker interface with no methods, typed by its parameter T.
 */
package unnamed;

public interface TypedCallback<T> {
}
