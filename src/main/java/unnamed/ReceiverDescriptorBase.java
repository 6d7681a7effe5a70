/*
 * Base for receiver parameter descriptors named <this>. It has no annotations, value parameters,
 * type parameters, overridden descriptors or receivers of its own, is public and not suspend, and
 * reports itself as its own original. Its type and return type both come from
 * getValue().getType(), and substitute derives a SubstitutedReceiver carrying the new type.
 */
package unnamed;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import kotlin.reflect.jvm.internal.impl.types.TypeSubstitutor;
import kotlin.reflect.jvm.internal.impl.types.Variance;

public abstract class ReceiverDescriptorBase extends DeclarationBase implements ReceiverParameter {
    public static final Name RECEIVER_NAME = Name.special("<this>");

    public ReceiverDescriptorBase() {
        super(AnnotationSet.Companion.getEmpty(), RECEIVER_NAME);
    }

    @Override
    public SourceInfo getModality() {
        return SourceInfo.NONE;
    }

    @Override
    public CallableDescriptor getOriginal() {
        getOriginalDescriptor();
        return this;
    }

    @Override
    public List<ValueParameter> getValueParameters() {
        return Collections.emptyList();
    }

    @Override
    public KotlinType getReturnType() {
        return getType();
    }

    @Override
    public List<TypeParameter> getTypeParameters() {
        return Collections.emptyList();
    }

    @Override
    public Visibility getVisibility() {
        return DescriptorVisibilities.PUBLIC;
    }

    @Override
    public Collection<? extends CallableDescriptor> getOverriddenDescriptors() {
        return Collections.emptySet();
    }

    @Override
    public ReceiverParameter substitute(TypeSubstitutor substitutor) {
        // An empty substitutor changes nothing, so the same object is returned.
        if (substitutor.isEmpty()) {
            return this;
        }

        // A receiver inside a class is substituted with OUT variance; anywhere else it is
        // substituted invariantly.
        KotlinType newType = getContainingDeclaration() instanceof ClassDescriptor
                ? substitutor.substitute(getType(), Variance.OUT_VARIANCE)
                : substitutor.substitute(getType(), Variance.INVARIANT);
        // A null substitution result is passed back as null, and an unchanged type returns this,
        // so a new SubstitutedReceiver is made only when the type really differs.
        if (newType == null) {
            return null;
        }
        if (newType == getType()) {
            return this;
        }

        return new SubstitutedReceiver(getContainingDeclaration(), new TransientNode(newType)
        );
    }

    @Override
    public DeclarationOwner getOriginalSource() {
        getOriginalDescriptor();
        return this;
    }

    @Override
    public <R, D> R accept(DeclarationVisitor<R, D> visitor, D data) {
        return visitor.visit(this, data);
    }

    @Override
    public KotlinType getType() {
        return this.getValue().getType();
    }

    public Declaration getOriginalDescriptor() {
        return this;
    }

    @Override
    public boolean isSuspend() {
        return false;
    }

    @Override
    public ReceiverParameter getDispatchReceiverParameter() {
        return null;
    }

    @Override
    public ReceiverParameter getExtensionReceiverParameter() {
        return null;
    }
}
