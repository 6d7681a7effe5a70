/*
 * Declares equality and similarity checks on pairs of KotlinType, a nested same-item check on
 * pairs of TypeDescriptor, and a DEFAULT instance taken from PairComparators.
 */
package unnamed;

public interface PairComparator {
    boolean isEqual(KotlinType a, KotlinType b);

    boolean isSimilar(KotlinType a, KotlinType b);

    /**
     * Item comparator
     */
    interface ItemComparator {
        boolean isSameItem(TypeDescriptor a, TypeDescriptor b);
    }


    PairComparator DEFAULT = PairComparators.DEFAULT;
}
