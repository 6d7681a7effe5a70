/*
 * Strategy for hashing and comparing values; DEFAULT hashes null to 0, treats two nulls as equal,
 * and otherwise uses hashCode and equals.
 */
package unnamed;

public interface ValueComparator<T> {
    int hash(T value);

    boolean equal(T first, T second);

    ValueComparator DEFAULT = new ValueComparator() {
        @Override
        public int hash(Object value) {
            return value != null ? value.hashCode() : 0;
        }

        @Override
        public boolean equal(Object first, Object second) {
            return first == second || first != null && first.equals(second);
        }
    };
}
