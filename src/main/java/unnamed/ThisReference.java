/*
 * Describes the implicit this receiver of a class for Kotlin's reflection descriptors: it has no
 * annotations, its containing declaration is the class itself, and its value is one
 * ImplicitClassReceiver created in the constructor and returned on each getValue call. toString
 * renders it as "class Name::this".
 */
package unnamed;

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.Annotations;
import kotlin.reflect.jvm.internal.impl.descriptors.impl.AbstractReceiverParameterDescriptor;
import kotlin.reflect.jvm.internal.impl.resolve.scopes.receivers.ImplicitClassReceiver;
import kotlin.reflect.jvm.internal.impl.resolve.scopes.receivers.ReceiverValue;

public class ThisReference extends AbstractReceiverParameterDescriptor
{
    public final ClassDescriptor classDescriptor;
    public final ImplicitClassReceiver referenceValue;

    public ThisReference(ClassDescriptor classDescriptor)
    {
        super(Annotations.Companion.getEMPTY());
        this.classDescriptor = classDescriptor;
        // Built once, so repeated getValue calls return the same receiver object.
        this.referenceValue = new ImplicitClassReceiver(classDescriptor, null);
    }

    @Override
    public DeclarationDescriptor getContainingDeclaration()
    {
        return classDescriptor;
    }

    @Override
    public ReceiverValue getValue()
    {
        return referenceValue;
    }

    @Override
    public String toString()
    {
        return "class " + classDescriptor.getName() + "::this";
    }
}
