/*
 * Immutable singly linked list node of types; next is null at the tail.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.types.KotlinType

class TypeNode(val type: KotlinType, val next: TypeNode?)
