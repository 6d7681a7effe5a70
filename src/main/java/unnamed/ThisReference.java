package unnamed;

/**
 * The implicit receiver of a class. Its containing declaration is that class, and its value is
 * built once.
 */
public class ThisReference extends ReceiverDescriptorBase
{
    public final ClassDescriptor classDescriptor;
    public final ReferenceValue referenceValue;

    public ThisReference(ClassDescriptor classDescriptor)
    {
        this.classDescriptor = classDescriptor;
        this.referenceValue = new ReferenceValue(classDescriptor, null);
    }

    @Override
    public DeclarationOwner getContainingDeclaration()
    {
        return classDescriptor;
    }

    @Override
    public TypedProvider getValue()
    {
        return referenceValue;
    }

    @Override
    public String toString()
    {
        // For a class named Foo this prints "class Foo::this".
        return "class " + classDescriptor.getName() + "::this";
    }
}
