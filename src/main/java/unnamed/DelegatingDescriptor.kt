/*
 * Forwards the scope, annotations, supertypes, source element and external flag of a descriptor to
 * the delegate that the subclass supplies.
 */
package unnamed

abstract class DelegatingDescriptor : DescriptorBase() {
    abstract val delegate: DescriptorBase

    override fun getMemberScope() = delegate.getMemberScope()

    override fun getAnnotations() = delegate.getAnnotations()

    override fun getSupertypes() = delegate.getSupertypes()

    override fun getSourceElement() = delegate.getSourceElement()

    override fun isExternal() = delegate.isExternal()
}
