/*
 * Read-only view of a callable declaration: extension and dispatch receivers, value and type
 * parameters, return type, overridden declarations, suspend flag and its original.
 */
package unnamed;

import java.util.Collection;
import java.util.List;

public interface CallableDescriptor extends Annotated, DeclarationContainer, Substitutable<CallableDescriptor> {
    public OriginalFunction getExtensionReceiverParameter();

    public OriginalFunction getDispatchReceiverParameter();

    public List<TypeParameter2> getValueParameters();

    public KotlinType getReturnType();

    public List<TypeParameter> getTypeParameters();

    public Collection<? extends CallableDescriptor> getOverriddenDescriptors();

    public boolean isSuspend();

    public CallableDescriptor getOriginal();
}
