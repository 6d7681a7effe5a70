/*
 * Forwards each of its five overrides unchanged to the wrapped substitution, so the wrapper
 * behaves exactly like the substitution it holds.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.types.Variance

/**
 * Being open, a subclass can override single members and keep delegation for the rest.
 */
internal open class TypeSubstitutionWrapper(private val substitution: ExtensionReceiver) : ExtensionReceiver() {

    override fun get(key: KotlinType): ProjectionType {
        return substitution.get(key)
    }

    override fun isEmpty(): Boolean {
        return substitution.isEmpty()
    }

    override fun transformTopLevelType(topLevelType: KotlinType, position: Variance): KotlinType {
        return substitution.transformTopLevelType(topLevelType, position)
    }

    override fun shouldApproximate(): Boolean {
        return substitution.shouldApproximate()
    }

    override fun filterAnnotations(annotations: AnnotationSet): AnnotationSet {
        return substitution.filterAnnotations(annotations)
    }

}
