/*
 * Adapts a TypeCheckingProcedure to PairComparator: create builds a procedure whose equality
 * accepts descriptors that are equal or that the given item comparator calls the same. isSimilar
 * and isEqual pass both types to the procedure's d and b methods.
 */
package unnamed;

import kotlin.reflect.jvm.internal.impl.types.checker.TypeCheckingProcedure;

public class SubtypeChecker2 implements PairComparator {
    public final TypeCheckingProcedure procedure;

    public SubtypeChecker2(TypeCheckingProcedure procedure) {
        this.procedure = procedure;
    }

    public static PairComparator create(final PairComparator.ItemComparator equalityChecker) {
        return new SubtypeChecker2(new TypeCheckingProcedure(new SimpleTypeChecker() {
            @Override
            public boolean areEqual(TypeDescriptor n1, TypeDescriptor n2) {
                return n1.equals(n2) || equalityChecker.isSameItem(n1, n2);
            }
        }));
    }

    @Override
    public boolean isSimilar(KotlinType subType, KotlinType type) {
        return this.procedure.d(subType, type);
    }

    @Override
    public boolean isEqual(KotlinType subType, KotlinType type) {
        return this.procedure.b(subType, type);
    }
}
