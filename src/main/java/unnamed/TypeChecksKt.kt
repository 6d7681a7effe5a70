/*
 * Predicates on DescriptorBase that flag class-backed and error types, and denotable ones: not
 * abbreviated, not a type parameter, and declared or captured, flexible or definitely-not-null.
 */
package unnamed

fun DescriptorBase.isClassType()



: Boolean = constructor.declarationDescriptor is ClassDescriptor



val DescriptorBase.isErrorType: Boolean



get() = constructor is ErrorType



val DescriptorBase.isDenotable



: Boolean



get() = !isAbbreviated() &&



        constructor.declarationDescriptor !is TypeParameterDescriptor &&



        (constructor.declarationDescriptor != null || this is CapturedType || this is FlexibleType || this is DefinitelyNotNullType)
