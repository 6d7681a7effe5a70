/*
 * Declares type-relation queries over Kotlin reflection types: equality between two descriptors,
 * and subtype tests, some of which take a caller-supplied TypeCheckingProcedure.
 */
package unnamed;

import kotlin.reflect.jvm.internal.impl.types.KotlinType;
import kotlin.reflect.jvm.internal.impl.types.TypeProjection;
import kotlin.reflect.jvm.internal.impl.types.checker.TypeCheckingProcedure;

public interface SubtypeChecker {
    boolean areEqual(TypeDescriptor type1, TypeDescriptor type2);

    boolean isSubtypeOf(KotlinType subtype, KotlinType supertype);

    boolean isSubtypeOfConstructor(KotlinType subtype, TypeProjection supertypeConstructor);

    boolean isSubtypeWithProcedure(KotlinType subtype, KotlinType supertype, TypeCheckingProcedure procedure);

    /**
     * Keeps the subtype-first parameter order of isSubtypeWithProcedure.
     */
    boolean isSupertypeWithProcedure(KotlinType subtype, KotlinType supertype, TypeCheckingProcedure procedure);
}
