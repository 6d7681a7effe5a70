/*
 * Type projection that always reports out variance and covariance and returns the wrapped type.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.types.Variance

class OutTypeProjection(private val _type: KotlinType) : TypeProjection() {
    override fun getProjectionKind(): Variance {
        return Variance.OUT_VARIANCE
    }

    override fun isCovariant() = true
    override fun getType() = _type
}
