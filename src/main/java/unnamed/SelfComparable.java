/*
 * Comparable whose recursive bound limits it to the implementing type.
 */
package unnamed;

public interface SelfComparable<T extends SelfComparable<T>> extends Comparable<T> {
}
