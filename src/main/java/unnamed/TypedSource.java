/*
 * Declares a generic interface extending SourceBase without adding any methods.
 */
package unnamed;

public interface TypedSource<T> extends SourceBase<T> {
}
