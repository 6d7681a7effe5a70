/*
 * Extension helpers that unwrap a type to test for abbreviated or definitely-not-null forms,
 * attach an abbreviation to a type, and make a type non-nullable.
 */
package unnamed

fun KotlinType.asAbbreviatedType(): AbbreviatedType? = this.unwrap() as? AbbreviatedType



val KotlinType.abbreviatedType



: DescriptorBase?

get() = asAbbreviatedType()?.abbreviatedType



fun KotlinType.isDefinitelyNotNull()



: Boolean {

    val constructor = unwrap()

    return constructor is DefinitelyNotNullType

}



/**
 * A type that is already abbreviated is returned unchanged, so the abbreviation is never wrapped
 * twice.
 */
fun DescriptorBase.withAbbreviation(abbreviatedType: DescriptorBase): DescriptorBase =

        if (isAbbreviated()) this else AbbreviatedType(this, abbreviatedType)



/**
 * If makeDefinitelyNotNullOrNotNull returns null, the type is instead marked non-nullable through
 * makeNullableAsSpecified(false).
 */
fun DescriptorBase.makeNotNullable(): DescriptorBase =

        DefinitelyNotNullType.makeDefinitelyNotNullOrNotNull(this) ?: makeNullableAsSpecified(false)



fun UnwrappedType.makeNotNullable(): UnwrappedType =

        DefinitelyNotNullType.makeDefinitelyNotNullOrNotNull(this) ?: makeNullableAsSpecified(false)
