/*
 * Supplies a Kotlin type as its result type.
 */
package unnamed;

import kotlin.reflect.jvm.internal.impl.types.KotlinType;

public interface TypedProvider {
    KotlinType getResultType();
}
